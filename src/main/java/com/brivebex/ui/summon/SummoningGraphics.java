/*
 * Registers a set of custom graphics. Each call ties a graphic id to a model id and an animation
 * id, with optional two-value recolour pairs, through Graphic.registerCustom with its last
 * argument true. register makes one call per graphic in a fixed order. For two entries it then
 * edits lighting fields on the objects already stored in Graphic.graphics, so those edits must
 * come after their registration calls. It prints a message when done.
 */
package com.brivebex.ui.summon;

import com.brivebex.Graphic;

public final class SummoningGraphics {
    /** Registers a custom graphic with optional recolours. */
    private static void addGraphic(int id, int model, int anim, int[][] recolors) {
        // Passing null for recolors adds no colour pairs; otherwise each inner array holds one
        // pair of two values.
        Graphic.registerCustom(id, model, anim, recolors, true);
    }

    public static void register() {
        // The next five share model 71427 and animation 47662 and differ only in the second value
        // of their single pair. 41300 and 41306 are given identical arguments.
        addGraphic(41300, 71427, 47662, new int[][]{{38119, 127}});
        addGraphic(41302, 71427, 47662, new int[][]{{38119, 6620}});
        addGraphic(41306, 71427, 47662, new int[][]{{38119, 127}});
        addGraphic(41307, 71427, 47662, new int[][]{{38119, 6092}});
        addGraphic(41308, 71427, 47662, new int[][]{{38119, 17860}});

        // 41314 and 41315 are given identical arguments, so two ids refer to the same model and
        // animation.
        addGraphic(41314, 71388, 47663, null);
        addGraphic(41315, 71388, 47663, null);
        addGraphic(41316, 71136, 47661, null);
        addGraphic(41318, 71440, 47812, null);
        addGraphic(41321, 71415, 48015, null);
        addGraphic(41323, 71386, 48270, null);
        addGraphic(41326, 71478, 48110, null);
        addGraphic(41328, 71410, 48253, null);
        addGraphic(41329, 71493, 48262, null);
        addGraphic(41330, 71410, 48254, null);
        addGraphic(41331, 71452, 48322, null);
        addGraphic(41332, 71404, 48323, null);
        // 41333 and 41334 reuse model 71416 with two animations; 41349 and 41350 repeat them below
        // with six recolour pairs added.
        addGraphic(41333, 71416, 48299, null);
        addGraphic(41334, 71416, 48300, null);
        addGraphic(41336, 71390, 48019, null);
        addGraphic(41337, 71451, 48203, null);
        addGraphic(41339, 71407, 47685, null);
        addGraphic(41342, 71514, 48168, null);
        addGraphic(41346, 71393, 48002, null);
        addGraphic(41347, 71393, 48003, null);
        addGraphic(41348, 71393, 48004, null);
        // Both this line and the next use the same six pairs; only the animation differs.
        addGraphic(41349, 71416, 48299, new int[][]{{41, 7620}, {49, 7628}, {53, 7632}, {57, 7764}, {61, 7768}, {66, 7516}});
        addGraphic(41350, 71416, 48300, new int[][]{{41, 7620}, {49, 7628}, {53, 7632}, {57, 7764}, {61, 7768}, {66, 7516}});
        addGraphic(41351, 68272, 48119, null);
        addGraphic(41352, 71517, 48120, null);
        addGraphic(41354, 71480, 48125, null);
        addGraphic(41355, 71480, 48126, null);
        addGraphic(41356, 71425, 48268, null);
        addGraphic(41358, 71414, 48057, null);
        addGraphic(41360, 71497, 48367, null);
        addGraphic(41361, 71490, 47856, null);
        addGraphic(41362, 71492, 47857, null);
        addGraphic(41363, 71492, 47859, null);
        addGraphic(41364, 71394, 47757, null);
        addGraphic(41366, 71131, 47914, null);
        addGraphic(41370, 71500, 47920, null);
        addGraphic(41371, 71500, 47921, null);
        addGraphic(41372, 71420, 47922, null);
        addGraphic(41373, 71477, 47884, null);
        addGraphic(41374, 71437, 47885, null);
        addGraphic(41375, 71477, 47886, null);
        addGraphic(41376, 71477, 47888, null);
        addGraphic(41377, 71477, 47889, null);
        addGraphic(41379, 71402, 48073, null);
        addGraphic(41380, 71402, 48074, null);
        // The only graphic here with a pair whose first value is 10349.
        addGraphic(41381, 71512, 48121, new int[][]{{10349, 32999}});
        addGraphic(41382, 71391, 47902, null);
        addGraphic(41384, 71482, 47908, null);
        addGraphic(41385, 71442, 48149, null);
        addGraphic(41386, 71442, 48150, null);
        addGraphic(41387, 71442, 48151, null);
        addGraphic(41388, 71430, 48161, null);
        addGraphic(41393, 71424, 47873, null);
        addGraphic(41394, 71424, 47874, null);
        addGraphic(41397, 71505, 47932, null);
        addGraphic(41399, 71505, 47933, null);
        addGraphic(41400, 71484, 47708, null);
        addGraphic(41401, 71484, 47706, null);
        // 41511 later reuses this model and animation with one recolour pair added.
        addGraphic(41404, 71521, 47710, null);
        addGraphic(41405, 71498, 48060, null);
        addGraphic(41406, 71498, 48061, null);
        addGraphic(41407, 71498, 48062, null);
        addGraphic(41410, 71475, 47802, null);
        addGraphic(41411, 71475, 47801, null);
        addGraphic(41414, 71403, 48290, null);
        addGraphic(41417, 71444, 47714, null);
        // 41419 and 41420 share the model and both pairs, but differ in animation.
        addGraphic(41419, 71444, 47716, new int[][]{{933, 33230}, {935, 31969}});
        addGraphic(41420, 71444, 47713, new int[][]{{933, 33230}, {935, 31969}});
        addGraphic(41422, 71507, 47673, null);
        addGraphic(41423, 71507, 47674, null);
        addGraphic(41426, 71471, 47788, null);
        addGraphic(41427, 71417, 47790, null);
        addGraphic(41428, 71471, 47789, null);
        addGraphic(41444, 71421, 48191, null);
        addGraphic(41445, 71421, 48192, null);
        addGraphic(41446, 71438, 48193, null);
        addGraphic(41449, 71495, 48195, null);
        addGraphic(41450, 71419, 47953, null);
        addGraphic(41457, 71519, 47699, null);
        addGraphic(41459, 71412, 47725, null);
        // 41460 and 41461 share animation 48217 but use different models.
        addGraphic(41460, 71462, 48217, null);
        addGraphic(41461, 71463, 48217, null);
        addGraphic(41462, 71406, 48218, null);
        addGraphic(41463, 71481, 48083, null);
        addGraphic(41464, 68548, 48307, null);
        addGraphic(41465, 71395, 48054, null);
        // 41467 and 41468 share model 68350 and pair {35949, 9166}, but differ in animation.
        addGraphic(41467, 68350, 48511, new int[][]{{35949, 9166}});
        addGraphic(41468, 68350, 47107, new int[][]{{35949, 9166}});
        addGraphic(41469, 71473, 47767, null);
        addGraphic(41478, 71518, 47975, null);
        addGraphic(41479, 71518, 47976, null);
        addGraphic(41480, 71488, 48366, null);
        addGraphic(41481, 71397, 47748, null);
        addGraphic(41487, 71457, 47944, null);
        addGraphic(41492, 71504, 47989, null);
        addGraphic(41493, 71504, 47990, null);
        addGraphic(41494, 71504, 47988, null);
        addGraphic(41496, 71503, 48027, null);
        addGraphic(41497, 71499, 48028, null);
        addGraphic(41502, 71448, 48138, null);
        addGraphic(41503, 71448, 48135, null);
        addGraphic(41508, 71409, 48213, null);
        addGraphic(41511, 71521, 47710, new int[][]{{52176, 19375}});
        // These three reuse the second values 127, 17860 and 6092 from the 41300 group, on model
        // 71439 with animation 47836.
        addGraphic(41512, 71439, 47836, new int[][]{{38119, 127}});
        addGraphic(41513, 71439, 47836, new int[][]{{38119, 17860}});
        addGraphic(41514, 71439, 47836, new int[][]{{38119, 6092}});
        addGraphic(41517, 71639, 48508, null);
        addGraphic(41521, 71441, 48228, null);
        addGraphic(41523, 71464, 48588, null);
        // The ids jump here from the 41xxx block to 42143 and then 45420.
        addGraphic(42143, 88589, 52182, null);
        addGraphic(45420, 57595, 45422, null);
        // Both the array and the slot are checked, so if registration left no entry the tweak is
        // skipped instead of throwing NullPointerException.
        if (Graphic.graphics != null && Graphic.graphics[45420] != null) {
            // Set after registration, so these values replace whatever registerCustom stored for
            // 45420.
            Graphic.graphics[45420].modelBrightness = 64;
            Graphic.graphics[45420].modelShadow = 0xf4;
        }
        addGraphic(45425, 57596, 45424, null);
        // Same pattern as above, for 45425 with both fields set to 20.
        if (Graphic.graphics != null && Graphic.graphics[45425] != null) {
            Graphic.graphics[45425].modelBrightness = 20;
            Graphic.graphics[45425].modelShadow = 20;
        }
        // The number printed is a fixed literal, not a count taken from the calls above.
        System.out.println("SummoningGraphics: registered 117 summoning graphics");
    }

    private SummoningGraphics() {}
}
