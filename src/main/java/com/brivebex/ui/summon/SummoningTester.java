/*
 * Makes a fixed run of 220 calls to Graphic.registerCustom, each with four literal arguments, and
 * then prints one summary line to standard output. The class holds no fields and no instances, so
 * the static register method is its only way in, and each call stands alone with no value passed
 * from one call to the next. Within each call, the first argument is one id, the second is another
 * id, and the third is a single number. The fourth is either null or an array of two-int rows.
 */
package com.brivebex.ui.summon;

import com.brivebex.Graphic;

/**
 * A final class with only a private constructor, so the code is reached only through the static
 * method.
 */
public final class SummoningTester {

    /**
     * Being private, the constructor stops code outside the class from creating an instance, and
     * the class creates none itself.
     */
    private SummoningTester() {
    }

    /**
     * Each call's first argument runs from 21300 to 21520 and its second from 60225 to 60444, and
     * both go up by one per line. For example, the third call pairs 21302 with 60227. Keep this
     * one-step pattern when inserting or removing a line, or every later pairing shifts.
     */
    public static void register() {
        // The first thirteen calls share a third argument of 27662, apart from the one at 21312,
        // and they differ mainly in the second number of their single row. That number repeats in
        // places: 127 appears for 21300, 21305 and 21306.
        Graphic.registerCustom(21300, 60225, 27662, new int[][]{{38119, 127}});
        Graphic.registerCustom(21301, 60226, 27662, new int[][]{{38119, 36973}});
        Graphic.registerCustom(21302, 60227, 27662, new int[][]{{38119, 6620}});
        Graphic.registerCustom(21303, 60228, 27662, new int[][]{{38119, 37099}});
        Graphic.registerCustom(21304, 60229, 27662, new int[][]{{38119, 43072}});
        Graphic.registerCustom(21305, 60230, 27662, new int[][]{{38119, 127}});
        Graphic.registerCustom(21306, 60231, 27662, new int[][]{{38119, 127}});
        Graphic.registerCustom(21307, 60232, 27662, new int[][]{{38119, 6092}});
        Graphic.registerCustom(21308, 60233, 27662, new int[][]{{38119, 17860}});
        Graphic.registerCustom(21309, 60234, 27662, new int[][]{{38119, 51431}});
        Graphic.registerCustom(21310, 60235, 27662, new int[][]{{38119, 11222}});
        Graphic.registerCustom(21311, 60236, 27662, new int[][]{{38119, 5910}});
        // Here the fourth argument is null for the first time. Every later call with null passes
        // only the three numbers and no rows.
        Graphic.registerCustom(21312, 60237, 28369, null);
        Graphic.registerCustom(21313, 60238, 27662, new int[][]{{38119, 37991}});
        // The third argument 27663 is also used at 21315 and 21319. Third arguments are not unique
        // across calls, so two entries can share one and differ only in their ids.
        Graphic.registerCustom(21314, 60239, 27663, null);
        Graphic.registerCustom(21315, 60240, 27663, null);
        Graphic.registerCustom(21316, 60241, 27661, null);
        Graphic.registerCustom(21317, 60242, 27811, null);
        Graphic.registerCustom(21318, 60243, 27812, null);
        Graphic.registerCustom(21319, 60244, 27663, null);
        Graphic.registerCustom(21320, 60245, 28017, null);
        Graphic.registerCustom(21321, 60246, 28015, null);
        Graphic.registerCustom(21322, 60247, 28016, null);
        Graphic.registerCustom(21323, 60248, 28270, null);
        Graphic.registerCustom(21324, 60249, 28278, null);
        Graphic.registerCustom(21325, 60250, 28280, null);
        Graphic.registerCustom(21326, 60251, 28110, null);
        Graphic.registerCustom(21327, 60252, 28111, null);
        Graphic.registerCustom(21328, 60253, 28253, null);
        Graphic.registerCustom(21329, 60254, 28262, null);
        Graphic.registerCustom(21330, 60255, 28254, null);
        Graphic.registerCustom(21331, 60256, 28322, null);
        Graphic.registerCustom(21332, 60257, 28323, null);
        // The third arguments 28299 and 28300 come back at 21349 and 21350, where the same values
        // are given a six-row array.
        Graphic.registerCustom(21333, 60258, 28299, null);
        Graphic.registerCustom(21334, 60259, 28300, null);
        Graphic.registerCustom(21335, 60260, 28018, null);
        Graphic.registerCustom(21336, 60261, 28019, null);
        Graphic.registerCustom(21337, 60262, 28203, null);
        Graphic.registerCustom(21338, 60263, 27686, null);
        Graphic.registerCustom(21339, 60264, 27685, null);
        Graphic.registerCustom(21340, 60265, 28166, null);
        Graphic.registerCustom(21341, 60266, 28167, null);
        Graphic.registerCustom(21342, 60267, 28168, null);
        Graphic.registerCustom(21343, 60268, 28169, null);
        Graphic.registerCustom(21344, 60269, 27733, null);
        Graphic.registerCustom(21345, 60270, 27734, null);
        Graphic.registerCustom(21346, 60271, 28002, null);
        Graphic.registerCustom(21347, 60272, 28003, null);
        Graphic.registerCustom(21348, 60273, 28004, null);
        Graphic.registerCustom(21349, 60274, 28299, new int[][]{{41, 7620}, {49, 7628}, {53, 7632}, {57, 7764}, {61, 7768}, {66, 7516}});
        Graphic.registerCustom(21350, 60275, 28300, new int[][]{{41, 7620}, {49, 7628}, {53, 7632}, {57, 7764}, {61, 7768}, {66, 7516}});
        Graphic.registerCustom(21351, 60276, 28119, null);
        Graphic.registerCustom(21352, 60277, 28120, null);
        Graphic.registerCustom(21353, 60278, 28121, null);
        Graphic.registerCustom(21354, 60279, 28125, null);
        Graphic.registerCustom(21355, 60280, 28126, null);
        Graphic.registerCustom(21356, 60281, 28268, null);
        Graphic.registerCustom(21357, 60282, 28269, null);
        Graphic.registerCustom(21358, 60283, 28057, null);
        Graphic.registerCustom(21359, 60284, 27960, null);
        Graphic.registerCustom(21360, 60285, 28367, null);
        Graphic.registerCustom(21361, 60286, 27856, null);
        Graphic.registerCustom(21362, 60287, 27857, null);
        Graphic.registerCustom(21363, 60288, 27859, null);
        Graphic.registerCustom(21364, 60289, 27757, null);
        Graphic.registerCustom(21365, 60290, 27912, null);
        Graphic.registerCustom(21366, 60291, 27914, null);
        Graphic.registerCustom(21367, 60292, 27916, null);
        Graphic.registerCustom(21368, 60293, 27917, null);
        Graphic.registerCustom(21369, 60294, 27918, null);
        Graphic.registerCustom(21370, 60295, 27920, null);
        Graphic.registerCustom(21371, 60296, 27921, null);
        Graphic.registerCustom(21372, 60297, 27922, null);
        Graphic.registerCustom(21373, 60298, 27884, null);
        Graphic.registerCustom(21374, 60299, 27885, null);
        Graphic.registerCustom(21375, 60300, 27886, null);
        Graphic.registerCustom(21376, 60301, 27888, null);
        Graphic.registerCustom(21377, 60302, 27889, null);
        Graphic.registerCustom(21378, 60303, 27890, null);
        Graphic.registerCustom(21379, 60304, 28073, null);
        Graphic.registerCustom(21380, 60305, 28074, null);
        // The third argument 28121 already appeared at 21353 with null. Here it is reused, this
        // time with a one-row array.
        Graphic.registerCustom(21381, 60306, 28121, new int[][]{{10349, 32999}});
        Graphic.registerCustom(21382, 60307, 27902, null);
        Graphic.registerCustom(21383, 60308, 27901, null);
        Graphic.registerCustom(21384, 60309, 27908, null);
        Graphic.registerCustom(21385, 60310, 28149, null);
        Graphic.registerCustom(21386, 60311, 28150, null);
        Graphic.registerCustom(21387, 60312, 28151, null);
        Graphic.registerCustom(21388, 60313, 28161, null);
        Graphic.registerCustom(21389, 60314, 28160, null);
        Graphic.registerCustom(21390, 60315, 27860, null);
        Graphic.registerCustom(21391, 60316, 27861, null);
        Graphic.registerCustom(21392, 60317, 27862, null);
        Graphic.registerCustom(21393, 60318, 27873, null);
        Graphic.registerCustom(21394, 60319, 27874, null);
        Graphic.registerCustom(21395, 60320, 27872, null);
        Graphic.registerCustom(21396, 60321, 27875, null);
        Graphic.registerCustom(21397, 60322, 27932, null);
        Graphic.registerCustom(21398, 60323, 27931, null);
        Graphic.registerCustom(21399, 60324, 27933, null);
        Graphic.registerCustom(21400, 60325, 27708, null);
        Graphic.registerCustom(21401, 60326, 27706, null);
        Graphic.registerCustom(21402, 60327, 27707, null);
        Graphic.registerCustom(21403, 60328, 27709, null);
        Graphic.registerCustom(21404, 60329, 27710, null);
        Graphic.registerCustom(21405, 60330, 28060, null);
        Graphic.registerCustom(21406, 60331, 28061, null);
        Graphic.registerCustom(21407, 60332, 28062, null);
        Graphic.registerCustom(21408, 60333, 28063, null);
        Graphic.registerCustom(21409, 60334, 27799, null);
        Graphic.registerCustom(21410, 60335, 27802, null);
        Graphic.registerCustom(21411, 60336, 27801, null);
        Graphic.registerCustom(21412, 60337, 27805, null);
        Graphic.registerCustom(21413, 60338, 27806, null);
        Graphic.registerCustom(21414, 60339, 28290, null);
        Graphic.registerCustom(21415, 60340, 28289, null);
        Graphic.registerCustom(21416, 60341, 27713, null);
        Graphic.registerCustom(21417, 60342, 27714, null);
        Graphic.registerCustom(21418, 60343, 27716, null);
        // This two-row array is repeated unchanged on the next two lines. Those lines take the
        // third arguments 27713 and 27714, which earlier went with 21416 and 21417, while 27716
        // here matches 21418.
        Graphic.registerCustom(21419, 60344, 27716, new int[][]{{933, 33230}, {935, 31969}});
        Graphic.registerCustom(21420, 60345, 27713, new int[][]{{933, 33230}, {935, 31969}});
        Graphic.registerCustom(21421, 60346, 27714, new int[][]{{933, 33230}, {935, 31969}});
        Graphic.registerCustom(21422, 60347, 27673, null);
        Graphic.registerCustom(21423, 60348, 27674, null);
        Graphic.registerCustom(21424, 60349, 27778, null);
        Graphic.registerCustom(21425, 60350, 27779, null);
        Graphic.registerCustom(21426, 60351, 27788, null);
        Graphic.registerCustom(21427, 60352, 27790, null);
        Graphic.registerCustom(21428, 60353, 27789, null);
        Graphic.registerCustom(21429, 60354, 28240, null);
        Graphic.registerCustom(21430, 60355, 28241, null);
        Graphic.registerCustom(21431, 60356, 28242, null);
        Graphic.registerCustom(21432, 60357, 28232, null);
        Graphic.registerCustom(21433, 60358, 28244, null);
        Graphic.registerCustom(21434, 60359, 27742, null);
        Graphic.registerCustom(21435, 60360, 27743, null);
        Graphic.registerCustom(21436, 60361, 27744, null);
        Graphic.registerCustom(21437, 60362, 28095, null);
        Graphic.registerCustom(21438, 60363, 28096, null);
        Graphic.registerCustom(21439, 60364, 28039, null);
        Graphic.registerCustom(21440, 60365, 28040, null);
        Graphic.registerCustom(21441, 60366, 28042, null);
        Graphic.registerCustom(21442, 60367, 28041, null);
        Graphic.registerCustom(21443, 60368, 28190, null);
        Graphic.registerCustom(21444, 60369, 28191, null);
        Graphic.registerCustom(21445, 60370, 28192, null);
        Graphic.registerCustom(21446, 60371, 28193, null);
        // The row {127, 2619} is used again at 21452, 21454 and 21455. In each case it is paired
        // with a third argument that an earlier null call also used, for example 27695 at 21451
        // and 21452.
        Graphic.registerCustom(21447, 60372, 28193, new int[][]{{127, 2619}});
        Graphic.registerCustom(21448, 60373, 28194, null);
        Graphic.registerCustom(21449, 60374, 28195, null);
        Graphic.registerCustom(21450, 60375, 27953, null);
        Graphic.registerCustom(21451, 60376, 27695, null);
        Graphic.registerCustom(21452, 60377, 27695, new int[][]{{127, 2619}});
        Graphic.registerCustom(21453, 60378, 27696, null);
        Graphic.registerCustom(21454, 60379, 27696, new int[][]{{127, 2619}});
        Graphic.registerCustom(21455, 60380, 28194, new int[][]{{127, 2619}});
        Graphic.registerCustom(21456, 60381, 27697, null);
        Graphic.registerCustom(21457, 60382, 27699, null);
        Graphic.registerCustom(21458, 60383, 27723, null);
        Graphic.registerCustom(21459, 60384, 27725, null);
        // This line and the next both pass 28217 with null, so they differ only in their two ids.
        Graphic.registerCustom(21460, 60385, 28217, null);
        Graphic.registerCustom(21461, 60386, 28217, null);
        Graphic.registerCustom(21462, 60387, 28218, null);
        Graphic.registerCustom(21463, 60388, 28083, null);
        Graphic.registerCustom(21464, 60389, 28307, null);
        Graphic.registerCustom(21465, 60390, 28054, null);
        Graphic.registerCustom(21466, 60391, 28055, null);
        // The same row {35949, 9166} is passed on this line and the next. The next line gives -1
        // as its third argument instead of a value from the same range as the rest.
        Graphic.registerCustom(21467, 60392, 28511, new int[][]{{35949, 9166}});
        Graphic.registerCustom(21468, 60393, -1, new int[][]{{35949, 9166}});
        Graphic.registerCustom(21469, 60394, 27767, null);
        Graphic.registerCustom(21470, 60395, 27826, null);
        Graphic.registerCustom(21471, 60396, 27822, null);
        Graphic.registerCustom(21472, 60397, 27825, null);
        Graphic.registerCustom(21473, 60398, 27827, null);
        Graphic.registerCustom(21474, 60399, 27966, null);
        Graphic.registerCustom(21475, 60400, 27965, null);
        Graphic.registerCustom(21476, 60401, 27971, null);
        Graphic.registerCustom(21477, 60402, 27973, null);
        Graphic.registerCustom(21478, 60403, 27975, null);
        Graphic.registerCustom(21479, 60404, 27976, null);
        Graphic.registerCustom(21480, 60405, 28366, null);
        Graphic.registerCustom(21481, 60406, 27748, null);
        Graphic.registerCustom(21482, 60407, 27749, null);
        Graphic.registerCustom(21483, 60408, 28261, null);
        Graphic.registerCustom(21484, 60409, 28262, null);
        Graphic.registerCustom(21485, 60410, 28263, null);
        Graphic.registerCustom(21486, 60411, 28264, null);
        Graphic.registerCustom(21487, 60412, 27944, null);
        Graphic.registerCustom(21488, 60413, 27942, null);
        Graphic.registerCustom(21489, 60414, 27943, null);
        Graphic.registerCustom(21490, 60415, 27983, null);
        Graphic.registerCustom(21491, 60416, 27984, null);
        Graphic.registerCustom(21492, 60417, 27989, null);
        Graphic.registerCustom(21493, 60418, 27990, null);
        Graphic.registerCustom(21494, 60419, 27988, null);
        // The third argument 28193 appears here with the row {127, 7104}. It was used earlier with
        // null at 21446 and with {127, 2619} at 21447.
        Graphic.registerCustom(21495, 60420, 28193, new int[][]{{127, 7104}});
        Graphic.registerCustom(21496, 60421, 28027, null);
        Graphic.registerCustom(21497, 60422, 28028, null);
        Graphic.registerCustom(21498, 60423, 28030, null);
        // The third arguments 28135, 28138 and 28140 are each passed twice in this group, at 21499
        // and 21503, at 21500 and 21502, and at 21501 and 21506.
        Graphic.registerCustom(21499, 60424, 28135, null);
        Graphic.registerCustom(21500, 60425, 28138, null);
        Graphic.registerCustom(21501, 60426, 28140, null);
        Graphic.registerCustom(21502, 60427, 28138, null);
        Graphic.registerCustom(21503, 60428, 28135, null);
        Graphic.registerCustom(21504, 60429, 28178, null);
        Graphic.registerCustom(21505, 60430, 28177, null);
        Graphic.registerCustom(21506, 60431, 28140, null);
        Graphic.registerCustom(21507, 60432, 28180, null);
        Graphic.registerCustom(21508, 60433, 28213, null);
        Graphic.registerCustom(21509, 60434, 28210, null);
        Graphic.registerCustom(21510, 60435, 28215, null);
        Graphic.registerCustom(21511, 60436, 27710, new int[][]{{52176, 19375}});
        // The row {38119, 127} is the same one given to 21300. The next two lines reuse the rows
        // of 21308 and 21307, in that order, all with the third argument 27836.
        Graphic.registerCustom(21512, 60437, 27836, new int[][]{{38119, 127}});
        Graphic.registerCustom(21513, 60438, 27836, new int[][]{{38119, 17860}});
        Graphic.registerCustom(21514, 60439, 27836, new int[][]{{38119, 6092}});
        // The first argument skips 21515 here, while the second keeps its single step. From this
        // line on, the first argument is 38924 below the second instead of 38925, for example
        // 21516 against 60440.
        Graphic.registerCustom(21516, 60440, 28503, null);
        Graphic.registerCustom(21517, 60441, 28508, null);
        // This is the only row in the file whose first number is 9166. Elsewhere 9166 appears as a
        // second number, at 21467 and 21468.
        Graphic.registerCustom(21518, 60442, 28512, new int[][]{{9166, 39510}});
        Graphic.registerCustom(21519, 60443, 28520, null);
        Graphic.registerCustom(21520, 60444, 28521, null);

        // The count in this message is a fixed string and is not computed from the calls. It
        // agrees with the lines above: 60444 - 60225 + 1 = 220, and likewise 21520 - 21300 + 1 =
        // 221, less the one skipped id, gives 220. Update the text by hand whenever a call is
        // added or removed.
        System.out.println("SummoningTester: registered 220 test graphics (id+20000)");
    }
}
