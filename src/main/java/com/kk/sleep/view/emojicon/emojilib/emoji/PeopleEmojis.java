/*
 * Holds a fixed table of people, gesture, clothing and heart emoji entries, built the same way as
 * the nature table: one static array filled at class initialization by Emojicon.fromCodePoint for
 * decimal code points and Emojicon.fromChar for the few escapes that fit in a single char. The
 * array is the only member, and its element order is exactly the written order, not numeric order;
 * the first row alone goes 128516, 128515, 128512.
 */
package com.kk.sleep.view.emojicon.emojilib.emoji;

/**
 * No constructor or instance fields are declared, so the class serves only as a holder for the
 * static array. Loading the class runs every factory call in the initializer once; all readers
 * then share the resulting Emojicon objects rather than getting fresh ones.
 */
public class PeopleEmojis {
    public static final Emojicon[] PEOPLE_EMOJIS = new Emojicon[]{
	    Emojicon.fromCodePoint(128516),Emojicon.fromCodePoint(128515),Emojicon.fromCodePoint(128512),Emojicon.fromCodePoint(128522),Emojicon.fromChar('\u263a'),Emojicon.fromCodePoint(128521),
	    Emojicon.fromCodePoint(128525),Emojicon.fromCodePoint(128536),Emojicon.fromCodePoint(128538),Emojicon.fromCodePoint(128535),Emojicon.fromCodePoint(128537),Emojicon.fromCodePoint(128540),
	    Emojicon.fromCodePoint(128541),Emojicon.fromCodePoint(128539),Emojicon.fromCodePoint(128563),Emojicon.fromCodePoint(128513),Emojicon.fromCodePoint(128532),Emojicon.fromCodePoint(128524),
	    Emojicon.fromCodePoint(128530),Emojicon.fromCodePoint(128542),Emojicon.fromCodePoint(128547),Emojicon.fromCodePoint(128546),Emojicon.fromCodePoint(128514),Emojicon.fromCodePoint(128557),
	    Emojicon.fromCodePoint(128554),Emojicon.fromCodePoint(128549),Emojicon.fromCodePoint(128560),Emojicon.fromCodePoint(128517),Emojicon.fromCodePoint(128531),Emojicon.fromCodePoint(128553),
	    Emojicon.fromCodePoint(128555),Emojicon.fromCodePoint(128552),Emojicon.fromCodePoint(128561),Emojicon.fromCodePoint(128544),Emojicon.fromCodePoint(128545),Emojicon.fromCodePoint(128548),
	    Emojicon.fromCodePoint(128534),Emojicon.fromCodePoint(128518),Emojicon.fromCodePoint(128523),Emojicon.fromCodePoint(128567),Emojicon.fromCodePoint(128526),Emojicon.fromCodePoint(128564),
	    Emojicon.fromCodePoint(128565),Emojicon.fromCodePoint(128562),Emojicon.fromCodePoint(128543),Emojicon.fromCodePoint(128550),Emojicon.fromCodePoint(128551),Emojicon.fromCodePoint(128520),
	    Emojicon.fromCodePoint(128127),Emojicon.fromCodePoint(128558),Emojicon.fromCodePoint(128556),Emojicon.fromCodePoint(128528),Emojicon.fromCodePoint(128533),Emojicon.fromCodePoint(128559),
	    Emojicon.fromCodePoint(128566),Emojicon.fromCodePoint(128519),Emojicon.fromCodePoint(128527),Emojicon.fromCodePoint(128529),Emojicon.fromCodePoint(128114),Emojicon.fromCodePoint(128115),
	    Emojicon.fromCodePoint(128110),Emojicon.fromCodePoint(128119),Emojicon.fromCodePoint(128130),Emojicon.fromCodePoint(128118),Emojicon.fromCodePoint(128102),Emojicon.fromCodePoint(128103),
	    Emojicon.fromCodePoint(128104),Emojicon.fromCodePoint(128105),Emojicon.fromCodePoint(128116),Emojicon.fromCodePoint(128117),Emojicon.fromCodePoint(128113),Emojicon.fromCodePoint(128124),
	    Emojicon.fromCodePoint(128120),Emojicon.fromCodePoint(128570),Emojicon.fromCodePoint(128568),Emojicon.fromCodePoint(128571),Emojicon.fromCodePoint(128573),Emojicon.fromCodePoint(128572),
	    Emojicon.fromCodePoint(128576),Emojicon.fromCodePoint(128575),Emojicon.fromCodePoint(128569),Emojicon.fromCodePoint(128574),Emojicon.fromCodePoint(128121),Emojicon.fromCodePoint(128122),
	    Emojicon.fromCodePoint(128584),Emojicon.fromCodePoint(128585),Emojicon.fromCodePoint(128586),Emojicon.fromCodePoint(128128),Emojicon.fromCodePoint(128125),Emojicon.fromCodePoint(128169),
	    Emojicon.fromCodePoint(128293),Emojicon.fromChar('\u2728'),Emojicon.fromCodePoint(127775),Emojicon.fromCodePoint(128171),Emojicon.fromCodePoint(128165),Emojicon.fromCodePoint(128162),
	    Emojicon.fromCodePoint(128166),Emojicon.fromCodePoint(128167),Emojicon.fromCodePoint(128164),Emojicon.fromCodePoint(128168),Emojicon.fromCodePoint(128066),Emojicon.fromCodePoint(128064),
	    Emojicon.fromCodePoint(128067),Emojicon.fromCodePoint(128069),Emojicon.fromCodePoint(128068),Emojicon.fromCodePoint(128077),Emojicon.fromCodePoint(128078),Emojicon.fromCodePoint(128076),
	    Emojicon.fromCodePoint(128074),Emojicon.fromChar('\u270a'),Emojicon.fromChar('\u270c'),Emojicon.fromCodePoint(128075),Emojicon.fromChar('\u270b'),Emojicon.fromCodePoint(128080),
	    Emojicon.fromCodePoint(128070),Emojicon.fromCodePoint(128071),Emojicon.fromCodePoint(128073),Emojicon.fromCodePoint(128072),Emojicon.fromCodePoint(128588),Emojicon.fromCodePoint(128591),
	    Emojicon.fromChar('\u261d'),Emojicon.fromCodePoint(128079),Emojicon.fromCodePoint(128170),Emojicon.fromCodePoint(128694),Emojicon.fromCodePoint(127939),Emojicon.fromCodePoint(128131),
	    Emojicon.fromCodePoint(128107),Emojicon.fromCodePoint(128106),Emojicon.fromCodePoint(128108),Emojicon.fromCodePoint(128109),Emojicon.fromCodePoint(128143),Emojicon.fromCodePoint(128145),
	    Emojicon.fromCodePoint(128111),Emojicon.fromCodePoint(128582),Emojicon.fromCodePoint(128581),Emojicon.fromCodePoint(128129),Emojicon.fromCodePoint(128587),Emojicon.fromCodePoint(128134),
	    Emojicon.fromCodePoint(128135),Emojicon.fromCodePoint(128133),Emojicon.fromCodePoint(128112),Emojicon.fromCodePoint(128590),Emojicon.fromCodePoint(128589),Emojicon.fromCodePoint(128583),
	    Emojicon.fromCodePoint(127913),Emojicon.fromCodePoint(128081),Emojicon.fromCodePoint(128082),Emojicon.fromCodePoint(128095),Emojicon.fromCodePoint(128094),Emojicon.fromCodePoint(128097),
	    Emojicon.fromCodePoint(128096),Emojicon.fromCodePoint(128098),Emojicon.fromCodePoint(128085),Emojicon.fromCodePoint(128084),Emojicon.fromCodePoint(128090),Emojicon.fromCodePoint(128087),
	    Emojicon.fromCodePoint(127933),Emojicon.fromCodePoint(128086),Emojicon.fromCodePoint(128088),Emojicon.fromCodePoint(128089),Emojicon.fromCodePoint(128188),Emojicon.fromCodePoint(128092),
	    Emojicon.fromCodePoint(128093),Emojicon.fromCodePoint(128091),Emojicon.fromCodePoint(128083),Emojicon.fromCodePoint(127872),Emojicon.fromCodePoint(127746),Emojicon.fromCodePoint(128132),
	    Emojicon.fromCodePoint(128155),Emojicon.fromCodePoint(128153),Emojicon.fromCodePoint(128156),Emojicon.fromCodePoint(128154),Emojicon.fromChar('\u2764'),Emojicon.fromCodePoint(128148),
	    Emojicon.fromCodePoint(128151),Emojicon.fromCodePoint(128147),Emojicon.fromCodePoint(128149),Emojicon.fromCodePoint(128150),Emojicon.fromCodePoint(128158),Emojicon.fromCodePoint(128152),
	    Emojicon.fromCodePoint(128140),Emojicon.fromCodePoint(128139),Emojicon.fromCodePoint(128141),Emojicon.fromCodePoint(128142),Emojicon.fromCodePoint(128100),Emojicon.fromCodePoint(128101),
	    Emojicon.fromCodePoint(128172),Emojicon.fromCodePoint(128099),Emojicon.fromCodePoint(128173)
    };
}
