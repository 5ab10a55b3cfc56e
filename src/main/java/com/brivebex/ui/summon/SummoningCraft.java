/*
 * Holds the interface ids, item ids and recipe table for summoning pouch and scroll crafting, with
 * lookups by interface id and by item id. The pouch and scroll screens each have a root id and a
 * container id 16 above it. RECIPES rows begin with an item id and its scroll id. The third column
 * never decreases down the table, and some last-column values repeat, such as 12161 and 12168 in
 * three rows each. The first and second columns share no ids, so a lookup of any id can match in
 * only one column.
 */
package com.brivebex.ui.summon;

public final class SummoningCraft {
    /**
     * Each container id equals its root id plus 16: 47000 pairs with 47016, and 47800 pairs with
     * 47816.
     */
    public static final int POUCH_ROOT = 47000;
    public static final int POUCH_CONTAINER = 47016;
    public static final int SCROLL_ROOT = 47800;
    public static final int SCROLL_CONTAINER = 47816;
    public static final int BLANK_POUCH = 15039;
    public static final int SHARDS = 15038;
    /**
     * Four charm item ids, 15034 through 15037.
     */
    public static final int[] CHARMS = {15034, 15035, 15036, 15037};

    public static final int SUMMONING_SKILL = 23;

    /**
     * Each row starts with an item id followed by its scroll item id.
     */
    public static final int[][] RECIPES = {
        {15000, 15017, 1, 1, 7, 2859},
        {15001, 15018, 4, 1, 8, 2138},
        {15002, 15019, 10, 1, 8, 6291},
        {15040, 15020, 13, 1, 9, 3363},
        {15004, 15021, 16, 1, 7, 440},
        {15100, 15200, 17, 1, 1, 6319},
        {15005, 15022, 18, 1, 45, 1783},
        {15006, 15023, 19, 2, 57, 3095},
        {15101, 15201, 22, 3, 64, 12168},
        {15102, 15202, 23, 4, 75, 2134},
        {15103, 15203, 25, 4, 51, 3138},
        {15104, 15204, 28, 2, 47, 6032},
        {15105, 15205, 29, 4, 84, 9976},
        {15106, 15206, 31, 3, 81, 3325},
        {15107, 15207, 32, 3, 84, 12156},
        {15108, 15208, 33, 2, 72, 1519},
        {15109, 15209, 34, 2, 74, 12164},
        {15110, 15210, 34, 4, 74, 12165},
        {15111, 15211, 34, 4, 74, 12166},
        {15112, 15212, 34, 4, 74, 12167},
        {15113, 15213, 36, 4, 102, 2349},
        {15007, 15024, 40, 2, 11, 6010},
        {15008, 15025, 41, 2, 78, 13572},
        {15114, 15214, 42, 3, 104, 12153},
        {15115, 15215, 43, 2, 88, 12109},
        {15116, 15216, 43, 2, 88, 12119},
        {15117, 15217, 43, 2, 88, 12111},
        {15118, 15218, 43, 2, 88, 12117},
        {15119, 15219, 43, 2, 88, 12113},
        {15120, 15220, 43, 2, 88, 12121},
        {15121, 15221, 43, 2, 88, 12115},
        {15122, 15222, 46, 4, 125, 2351},
        {15123, 15223, 46, 3, 111, 590},
        {15124, 15224, 47, 2, 88, 1635},
        {15125, 15225, 49, 3, 117, 2132},
        {15126, 15226, 52, 1, 12, 9978},
        {15127, 15227, 54, 2, 106, 12161},
        {15128, 15228, 55, 4, 151, 1937},
        {15129, 15229, 56, 2, 109, 311},
        {15130, 15230, 56, 4, 141, 2353},
        {15131, 15231, 57, 4, 154, 10099},
        {15132, 15232, 57, 4, 153, 10103},
        {15133, 15233, 57, 4, 155, 10095},
        {15134, 15234, 58, 4, 144, 6667},
        {15135, 15235, 61, 3, 141, 9736},
        {15136, 15236, 62, 2, 119, 12161},
        {15137, 15237, 63, 3, 116, 6287},
        {15138, 15238, 64, 3, 128, 8431},
        {15139, 15239, 66, 1, 11, 2150},
        {15140, 15240, 66, 4, 152, 2359},
        {15009, 15026, 67, 3, 1, 7939},
        {15010, 15027, 68, 3, 110, 383},
        {15011, 15028, 69, 3, 130, 1963},
        {15141, 15241, 70, 3, 79, 1933},
        {15142, 15242, 71, 1, 14, 10117},
        {15143, 15243, 72, 3, 165, 14616},
        {15144, 15244, 73, 4, 195, 12168},
        {15012, 15029, 74, 4, 166, 6979},
        {15145, 15245, 75, 3, 168, 2460},
        {15146, 15246, 76, 4, 144, 2361},
        {15147, 15247, 76, 2, 141, 10020},
        {15148, 15248, 77, 3, 174, 12162},
        {15149, 15249, 78, 2, 124, 5933},
        {15150, 15250, 79, 4, 198, 1442},
        {15151, 15251, 79, 4, 198, 1444},
        {15152, 15252, 79, 4, 202, 1440},
        {15153, 15253, 80, 2, 128, 571},
        {15154, 15254, 83, 4, 219, 12168},
        {15155, 15255, 83, 3, 1, 6155},
        {15156, 15256, 85, 3, 150, 10149},
        {15157, 15257, 86, 4, 1, 2363},
        {15013, 15030, 88, 3, 140, 237},
        {15158, 15258, 89, 4, 222, 1444},
        {15159, 15259, 92, 3, 203, 3226},
        {15160, 15260, 93, 2, 113, 12161},
        {15014, 15031, 95, 4, 198, 1115},
        {15015, 15032, 96, 4, 211, 10818},
        {15016, 15033, 99, 4, 178, 1119},
    };

    private SummoningCraft() {
    }

    /**
     * Only the two container ids match; the root ids return false here.
     */
    public static boolean isContainer(int interfaceId) {
        return interfaceId == POUCH_CONTAINER || interfaceId == SCROLL_CONTAINER;
    }

    public static boolean isRoot(int interfaceId) {
        return interfaceId == POUCH_ROOT || interfaceId == SCROLL_ROOT;
    }

    /**
     * A linear scan that returns the first matching row, or null for an id in neither column, such
     * as BLANK_POUCH or SHARDS. It returns the table's own row array, so writing into the result
     * changes RECIPES.
     */
    public static int[] recipeForItem(int itemId) {
        for (int[] r : RECIPES) {
            if (r[0] == itemId || r[1] == itemId) return r;
        }
        return null;
    }

    /**
     * Example: 15017 matches the first row through the second column, so this returns true. 15000
     * matches through the first column and returns false, and 15039 finds no row and returns
     * false.
     */
    public static boolean isScrollItem(int itemId) {
        int[] r = recipeForItem(itemId);
        return r != null && r[1] == itemId;
    }
}
