/*
 * Builds a product from one JSON object, reading each field on its own so that a missing or bad
 * key only leaves that field at its default, and keeps the raw JSON for toString. parse turns a
 * JSON array string into a list of these. On top of the parsed strings, the class tracks a
 * selected unit count. addUnit, removeUnit and setUnits keep that count between 1 and the
 * "total_units" value. Cost, profit, returns, units left and descriptive text are derived from the
 * count using Global's integer conversion and currency formatting.
 */
package com.norvivia.app.aquamou.Objects;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Utils.MyBase64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product
 */
public class Product {


  String id = "";
  String name = "";
  String shortDescription = "";
  String longDescription = "";
  String image = "";
  String amount = "";
  String profit = "";
  String returns = "";
  String state = "";
    /**
     * Defaults to "1", so a product without "payment_count" gets the single-payment wording in
     * getPaymentPlan.
     */
    private String paymentCount = "1";
    private String duration = "";
    private String investment = "";
    private String status = "";
    private String expectedReturns = "";

    private String transactionId = "";

    private static final String RUNNING = "running";


    private boolean following;

    /**
     * Filled from the "total_units" key and, unlike the other strings, has no default, so it stays
     * null when that key is absent.
     */
    private String unitsLeft;

  public Product(JSONObject jsonObject) {
    // The raw JSON is captured before any field parsing, so toString returns the server object
    // even when some fields fail.
    rawData = jsonObject.toString();
    // Each key sits in its own try so that a missing key or bad value skips only that setter.
    try {
      setId(jsonObject.getString("id"));
    } catch (Exception ignored) {
    }
    try {
      setAmount(jsonObject.getString("amount"));
    } catch (Exception ignored) {
    }
    try {
      setImage(jsonObject.getString("image"));
    } catch (Exception ignored) {
    }
    try {
      // The description arrives Base64-encoded and is decoded with MyBase64 before being stored.
      setLongDescription(MyBase64.decodeToString(jsonObject.getString("description")));
    } catch (Exception ignored) {
    }
    try {
      setName(jsonObject.getString("name"));
    } catch (Exception ignored) {
    }
    try {
      setProfit(jsonObject.getString("profit"));
    } catch (Exception ignored) {
    }
    try {
      setReturns(jsonObject.getString("returns"));
    } catch (Exception ignored) {
    }
    try {
      setShortDescription(jsonObject.getString("short_description"));
    } catch (Exception ignored) {
    }
    try {
      setState(jsonObject.getString("state"));
    } catch (Exception ignored) {
    }
      try {
          setUnitsLeft(jsonObject.getString("total_units"));
      } catch (Exception ignored) {
      }
      try {
          setPaymentCount(jsonObject.getString("payment_count"));
      } catch (Exception ignored) {
      }
      try {
          setDuration(jsonObject.getString("duration"));
      } catch (Exception ignored) {
      }
      try {
          setInvestment(jsonObject.getString("investment"));
      } catch (Exception ignored) {
      }
      try {
          setStatus(jsonObject.getString("status"));
      } catch (Exception ignored) {
      }
      try {
          // The following flag is read as a string and converted with Global.toBoolean.
          setFollowing(Global.toBoolean(jsonObject.getString("following")));
      } catch (Exception ignored) {
      }

      try {
          setExpectedReturns(jsonObject.getString("expectedreturns"));
      } catch (Exception ignored) {
      }
      try {
          setTransactionId(jsonObject.getString("transactionid"));
      } catch (Exception ignored) {
      }


  }

  /**
   * Returns an empty list for input that is not a JSON array; if an element fails midway, the
   * products built before it are still returned.
   */
  public static ArrayList<Product> parse(String jsonString) {
    ArrayList<Product> products = new ArrayList<Product>();
    try {
      JSONArray jsonArray = new JSONArray(jsonString);
      for (int i = 0; i < jsonArray.length(); i++) {
        products.add(new Product(jsonArray.getJSONObject(i)));
      }
    } catch (Exception e) {
    }
    return products;
  }


  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  public String getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getAmount() {
    return amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public String getProfit() {
    return profit;
  }

  public void setProfit(String profit) {
    this.profit = profit;
  }

  public String getReturns() {
    return returns;
  }

  public void setReturns(String returns) {
    this.returns = returns;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  String rawData;

  @Override
  public String toString() {
    return rawData;
  }


  /**
   * Length in characters above which a description counts as long and is cut for previews; e.g. a
   * 250-character description previews as its first 200 characters, while a 200-character one is
   * shown whole.
   */
  final int cutOff = 200;

  public boolean hasLongDescription() {
    return getLongDescription().length() > cutOff;
  }

  public String getDescriptionPreview() {
    return hasLongDescription() ? getLongDescription().substring(0, cutOff) : getLongDescription();
  }

  /**
   * The quantity currently selected, starting at 1; all cost and profit figures scale with it.
   */
  int units = 1;

  public String getTotalUnits() {
    return String.valueOf(units);
  }

  public void addUnit() {
    // Growth stops once units equals the units left; with unitsLeft "3", repeated calls go 1, 2, 3
    // and then stay at 3.
    if (units == Global.getIntegerValue(unitsLeft)) {
      return;
    }
    units++;
  }

  public void removeUnit() {
    if (units == 1) {
      return;
    }
    units--;
  }

  public String getTotalCost() {
    // Unformatted product of units and amount; e.g. 3 units at "500" gives "1500".
    return String.valueOf(units * Global.getIntegerValue(getAmount()));
  }

    private int getCummulativeProfit() {
      // Integer division turns the duration in months into whole years before multiplying, so
      // profit "10" with duration "24" gives 20, while duration "18" counts as one year and gives
      // 10.
      return Global.getIntegerValue(getProfit()) * (Global.getIntegerValue(getDuration()) / 12);
    }

    public String getFormmattedTotalCost() {
    return Global.formatCurrency(String.valueOf(units * Global.getIntegerValue(getAmount())));
  }


  public String getTotalProfit() {
    // Division by 100 comes last, so truncation happens only once; with a cumulative profit of 20,
    // 3 units and amount 500 the result is 20 * 3 * 500 / 100 = 300 before formatting.
    return Global.formatCurrency(String.valueOf(getCummulativeProfit() * units * Global.getIntegerValue(getAmount()) / 100));
  }

  public String getTotalReturns() {
    // Reparses the unformatted total cost and adds the profit share to it; for a cost of 1500 and
    // cumulative profit 20 this gives 20 * 1500 / 100 + 1500 = 1800.
    return Global.formatCurrency(String.valueOf(getCummulativeProfit() * Global.getIntegerValue(getTotalCost()) / 100 + Global.getIntegerValue(getTotalCost())));
  }

  public void setUnits(int value) {
    // Values above the units left are capped to it, e.g. 8 with unitsLeft "5" stores 5; other
    // values are stored as given.
    units = value > Global.getIntegerValue(unitsLeft) ? Global.getIntegerValue(unitsLeft) : value;
  }

  public boolean isFollowing() {
    return following;
  }

  public void setFollowing(boolean following) {
    this.following = following;
  }

  public String getPurchaseDescription() {
    // Uses the unformatted total cost and the raw profit and payment count strings.
    return getTotalUnits() + " units for " + getTotalCost() + " at " + getProfit() + "% interest. To be paid in " + getPaymentCount() + " tranches";
  }

  public String getUnitsLeft() {
    return unitsLeft;
  }

  public void setUnitsLeft(String unitsLeft) {
    this.unitsLeft = unitsLeft;
  }

  public String calculateUnitsLeft() {
    // Units still available after the current selection, e.g. "10" with 3 selected gives "7".
    return String.valueOf(Global.getIntegerValue(getUnitsLeft()) - units);
  }

    public static String formatText(int value, String text) {
        // Appends "s" unless the value is exactly 1, so (1, "month") gives "1 month" and (0,
        // "month") gives "0 months".
        return value + " " + (value == 1 ? text : text + "s");
    }

    public void setPaymentCount(String paymentCount) {
        this.paymentCount = paymentCount;
    }

    public String getPaymentCount() {
        return paymentCount;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPaymentPlan() {

        if (Global.getIntegerValue(getPaymentCount()) == 1) {
            return "Payment will be made once, after " + formatText(Global.getIntegerValue(getDuration()), "month");
        } else {
            // The interval is duration divided by payment count in integer arithmetic; 12 months
            // in 4 tranches gives every 3 months, and 12 in 5 gives every 2.
            return "Payment will be made in " + getPaymentCount() + " tranches, every " + Global.getIntegerValue(getDuration()) / Global.getIntegerValue(getPaymentCount()) + " months";
        }
    }

    public String getInvestment() {
        return investment;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public boolean isRunning() {
        // Case-insensitive match against "running"; the default empty status yields false.
        return status.equalsIgnoreCase(RUNNING);
    }

    public String getExpectedReturns() {
        return expectedReturns;
    }

    public void setExpectedReturns(String expectedReturns) {
        this.expectedReturns = expectedReturns;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
