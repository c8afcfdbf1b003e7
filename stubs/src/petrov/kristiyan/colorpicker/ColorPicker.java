// Stand-in for ColorPicker (petrov.kristiyan:colorpicker-library), which is not served.
// show() opens a dialog of colour swatches; a tap on one tells the listener its position and
// colour, Cancel tells onCancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPicker {

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    private static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B};
    private static final int PER_ROW = 5;
    private final Activity activity;
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(size / 3, size / 3, size / 3, size / 3);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Choose a colour")
                .setView(grid)
                .setNegativeButton("Cancel", (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancel();
                })
                .create();
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            View swatch = new View(activity);
            swatch.setBackgroundColor(COLORS[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            int position = i;
            // A tap chooses and closes the dialog at once; in the library the listener hears of
            // the choice only once the OK button is pressed, and this stub shows no OK button.
            swatch.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onChooseColor(position, COLORS[position]);
            });
            row.addView(swatch, params);
        }
        dialog.show();
    }
}
