package resources;

/**
 * The more-apps screens' colours, set from the opening intent (null until set).
 */
public class ThemeColors {
    private static Integer primaryColor;
    private static Integer textColor;

    public static Integer getPrimaryColor() {
        return primaryColor;
    }

    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public static void setTextColor(int color) {
        textColor = color;
    }
}
