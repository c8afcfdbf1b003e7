// Stand-in for ColorGenerator of TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable),
// which is not served. Only what the app calls: MATERIAL / DEFAULT palettes and getRandomColor().
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE});

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF303F9F, 0xFF1976D2, 0xFF0097A7,
            0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFFE64A19, 0xFF5D4037, 0xFF455A64});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
