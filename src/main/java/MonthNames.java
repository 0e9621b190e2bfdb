final class MonthNames {
    /**
     * Twelve entries, all empty until they are replaced.
     */
    static String[] names = {"", "", "", "", "", "", "", "", "", "", "", ""};
}
