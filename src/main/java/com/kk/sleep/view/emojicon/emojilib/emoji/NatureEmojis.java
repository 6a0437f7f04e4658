/*
 * Holds a fixed table of nature emoji entries, each built from a Unicode code point by one of two
 * Emojicon factory methods and exposed through one shared static array in the order written. Most
 * values are written in decimal and passed to fromCodePoint, while a short run of single-char
 * escapes in the middle goes through fromChar, so the array mixes both kinds of construction.
 */
package com.kk.sleep.view.emojicon.emojilib.emoji;

/**
 * Has no instance state; the class only carries the static array, which the JVM builds when the
 * class is first initialized, so every factory call below runs exactly once at that moment, and an
 * exception thrown by any of them would surface as an ExceptionInInitializerError instead of at
 * the call site that read the field.
 */
public class NatureEmojis {

    public static final Emojicon[] NATURE_EMOJIS = new Emojicon[]{
	    Emojicon.fromCodePoint(128054),Emojicon.fromCodePoint(128058),Emojicon.fromCodePoint(128049),Emojicon.fromCodePoint(128045),Emojicon.fromCodePoint(128057),Emojicon.fromCodePoint(128048),
	    Emojicon.fromCodePoint(128056),Emojicon.fromCodePoint(128047),Emojicon.fromCodePoint(128040),Emojicon.fromCodePoint(128059),Emojicon.fromCodePoint(128055),Emojicon.fromCodePoint(128061),
	    Emojicon.fromCodePoint(128046),Emojicon.fromCodePoint(128023),Emojicon.fromCodePoint(128053),Emojicon.fromCodePoint(128018),Emojicon.fromCodePoint(128052),Emojicon.fromCodePoint(128017),
	    Emojicon.fromCodePoint(128024),Emojicon.fromCodePoint(128060),Emojicon.fromCodePoint(128039),Emojicon.fromCodePoint(128038),Emojicon.fromCodePoint(128036),Emojicon.fromCodePoint(128037),
	    Emojicon.fromCodePoint(128035),Emojicon.fromCodePoint(128020),Emojicon.fromCodePoint(128013),Emojicon.fromCodePoint(128034),Emojicon.fromCodePoint(128027),Emojicon.fromCodePoint(128029),
	    Emojicon.fromCodePoint(128028),Emojicon.fromCodePoint(128030),Emojicon.fromCodePoint(128012),Emojicon.fromCodePoint(128025),Emojicon.fromCodePoint(128026),Emojicon.fromCodePoint(128032),
	    Emojicon.fromCodePoint(128031),Emojicon.fromCodePoint(128044),Emojicon.fromCodePoint(128051),Emojicon.fromCodePoint(128011),Emojicon.fromCodePoint(128004),Emojicon.fromCodePoint(128015),
	    Emojicon.fromCodePoint(128000),Emojicon.fromCodePoint(128003),Emojicon.fromCodePoint(128005),Emojicon.fromCodePoint(128007),Emojicon.fromCodePoint(128009),Emojicon.fromCodePoint(128014),
	    Emojicon.fromCodePoint(128016),Emojicon.fromCodePoint(128019),Emojicon.fromCodePoint(128021),Emojicon.fromCodePoint(128022),Emojicon.fromCodePoint(128001),Emojicon.fromCodePoint(128002),
	    Emojicon.fromCodePoint(128050),Emojicon.fromCodePoint(128033),Emojicon.fromCodePoint(128010),Emojicon.fromCodePoint(128043),Emojicon.fromCodePoint(128042),Emojicon.fromCodePoint(128006),
	    Emojicon.fromCodePoint(128008),Emojicon.fromCodePoint(128041),Emojicon.fromCodePoint(128062),Emojicon.fromCodePoint(128144),Emojicon.fromCodePoint(127800),Emojicon.fromCodePoint(127799),
	    Emojicon.fromCodePoint(127808),Emojicon.fromCodePoint(127801),Emojicon.fromCodePoint(127803),Emojicon.fromCodePoint(127802),Emojicon.fromCodePoint(127809),Emojicon.fromCodePoint(127811),
	    Emojicon.fromCodePoint(127810),Emojicon.fromCodePoint(127807),Emojicon.fromCodePoint(127806),Emojicon.fromCodePoint(127812),Emojicon.fromCodePoint(127797),Emojicon.fromCodePoint(127796),
	    Emojicon.fromCodePoint(127794),Emojicon.fromCodePoint(127795),Emojicon.fromCodePoint(127792),Emojicon.fromCodePoint(127793),Emojicon.fromCodePoint(127804),Emojicon.fromCodePoint(127760),
	    Emojicon.fromCodePoint(127774),Emojicon.fromCodePoint(127773),Emojicon.fromCodePoint(127770),Emojicon.fromCodePoint(127761),Emojicon.fromCodePoint(127762),Emojicon.fromCodePoint(127763),
	    Emojicon.fromCodePoint(127764),Emojicon.fromCodePoint(127765),Emojicon.fromCodePoint(127766),Emojicon.fromCodePoint(127767),Emojicon.fromCodePoint(127768),Emojicon.fromCodePoint(127772),
	    Emojicon.fromCodePoint(127771),Emojicon.fromCodePoint(127769),Emojicon.fromCodePoint(127757),Emojicon.fromCodePoint(127758),Emojicon.fromCodePoint(127759),Emojicon.fromCodePoint(127755),
	    Emojicon.fromCodePoint(127756),Emojicon.fromCodePoint(127776),Emojicon.fromChar('\u2b50'),Emojicon.fromChar('\u2600'),
	    Emojicon.fromChar('\u26c5'),Emojicon.fromChar('\u2601'),Emojicon.fromChar('\u26a1'),Emojicon.fromChar('\u2614'),Emojicon.fromChar('\u2744'),Emojicon.fromChar('\u26c4'),
	    Emojicon.fromCodePoint(127744),Emojicon.fromCodePoint(127745),Emojicon.fromCodePoint(127752),Emojicon.fromCodePoint(127754)
    };
}
