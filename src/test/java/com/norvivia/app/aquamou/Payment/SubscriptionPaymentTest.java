package com.norvivia.app.aquamou.Payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.BusinessPages.BusinessPagesTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The subscription payment screen: a card charge cannot go through (Paystack's service is out of reach and the
 * server stand-in never approves a payment), so the screen stays open and nothing is bought.
 */
public class SubscriptionPaymentTest extends AppTest {

    @Test
    public void cardChargeStaysUnpaid() {
        // Paystack's client (Retrofit) answers on the main thread only where the VM says it is Android's, as on a
        // device; here the JVM is told so for this test.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            chargeCard();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private void chargeCard() {
        BusinessPagesTest.signIn(global, "Ada", "Obi", "ada@example.com", "08011111111");
        Intent intent = new Intent(global, SubscriptionPaymentActivity.class)
                .putExtra("total", "5000")
                .putExtra("account", "[{\"account\":\"Ada Obi - 0123456789 - First Bank\"}]")
                .putExtra("description", "Channel subscription");
        SubscriptionPaymentActivity payment = open(SubscriptionPaymentActivity.class, intent);
        assertTrue(shownText(payment.getWindow().getDecorView()).contains("0123456789"));

        payment.findViewById(R.id.recharge).performClick();
        AlertDialog card = null;
        for (int i = 0; i < 50 && card == null; i++) {
            idle(100);
            card = payment.textProviderDialog;
        }
        assertTrue("card form shown", card != null && card.isShowing());
        ((TextView) card.findViewById(R.id.cardnumber)).setText("4084084084084081");
        ((TextView) card.findViewById(R.id.cvv)).setText("408");
        ((TextView) card.findViewById(R.id.expmonth)).setText("12");
        ((TextView) card.findViewById(R.id.expyear)).setText("2030");
        ((TextView) card.findViewById(R.id.email)).setText("ada@example.com");
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The charge fails and says why; no order is confirmed and the screen gives no paid result.
        boolean answered = false;
        for (int i = 0; i < 150 && !answered; i++) {
            idle(100);
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            answered = latest != null && latest != card && latest.isShowing()
                    && !shownText(latest.getWindow().getDecorView()).contains("Processing payment");
        }
        String shown = shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, answered);
        assertFalse(shown, shown.contains("Your order has been received"));
        assertFalse(payment.isFinishing());
        assertTrue(shadowOf(payment).getResultCode() != Activity.RESULT_OK);
    }
}
