/*
 * Maps each label constant to an Android string resource id, which is the int handle from the
 * generated R class and not the text itself. Each constant overrides the abstract getId() in its
 * own body with a single return of one R.string field, so nothing is stored or computed at run
 * time. To get the text, pass getId() to a string lookup such as Context.getString or
 * Resources.getString. Declaration order sets ordinal() and values() order, and that order does
 * not follow the numbers in the identifiers.
 */
package kr.co.velvenix.google.event.tracking.type;

import kr.co.velvenix.google.event.tracking.R;

/**
 * <div class="ko">
 *     각 트랙킹 카테고리 내부의 아이디
 */
/**
 * <div class="ko">
 *     ID inside each tracking category
 */
public enum Label {

    /**
     * getId returns the int handle that the Android resource build assigns, not the label text,
     * and that handle can change when resources are added or removed. Keep the constant or the
     * resolved text rather than the raw int across builds. name() on this constant gives "_000",
     * which is the Java identifier and has no link to the resource's text.
     */
    _000{
        // getId is abstract in Label, so every constant has to supply this body. A new constant
        // added without one fails to compile, which ties each label to some resource.
        public int getId() {
            // If the string resource named here is removed, the R field disappears and this line
            // stops compiling, so a missing resource shows up at build time rather than at run
            // time. Resolving the id still needs a Context or Resources.
            return R.string.ggl_000;
        }
    },
    /**
     * Declaration order fixes ordinal(). Across the run of three-digit constants from _000 to
     * _179, ordinal() equals the numeric suffix: _001.ordinal() is 1 and _021.ordinal() is 21.
     */
    _001{
        public int getId() {
            return R.string.ggl_001;
        }
    },
    _002{
        public int getId() {
            return R.string.ggl_002;
        }
    },
    _003{
        public int getId() {
            return R.string.ggl_003;
        }
    },
    _004{
        public int getId() {
            return R.string.ggl_004;
        }
    },
    _005{
        public int getId() {
            return R.string.ggl_005;
        }
    },
    _006{
        public int getId() {
            return R.string.ggl_006;
        }
    },
    _007{
        public int getId() {
            return R.string.ggl_007;
        }
    },
    _008{
        public int getId() {
            return R.string.ggl_008;
        }
    },
    _009{
        public int getId() {
            return R.string.ggl_009;
        }
    },
    _010{
        public int getId() {
            return R.string.ggl_010;
        }
    },
    _011{
        public int getId() {
            return R.string.ggl_011;
        }
    },
    /**
     * A constant with its own body compiles to an anonymous subclass of Label, so _012.getClass()
     * is not Label.class. Code that needs the enum type should call getDeclaringClass(). Equality,
     * switch and EnumMap keys still work on the constant itself.
     */
    _012{
        public int getId() {
            return R.string.ggl_012;
        }
    },
    _013{
        public int getId() {
            return R.string.ggl_013;
        }
    },
    _014{
        public int getId() {
            return R.string.ggl_014;
        }
    },
    _015{
        public int getId() {
            return R.string.ggl_015;
        }
    },
    _016{
        public int getId() {
            return R.string.ggl_016;
        }
    },
    /**
     * valueOf matches the exact identifier, including the leading underscore and the zero padding.
     * Label.valueOf("_017") returns this constant, while valueOf("17") or valueOf("_17") throws
     * IllegalArgumentException, and valueOf(null) throws NullPointerException.
     */
    _017{
        public int getId() {
            return R.string.ggl_017;
        }
    },
    _018{
        public int getId() {
            return R.string.ggl_018;
        }
    },
    _019{
        public int getId() {
            return R.string.ggl_019;
        }
    },
    _020{
        public int getId() {
            return R.string.ggl_020;
        }
    },
    _021{
        public int getId() {
            return R.string.ggl_021;
        }
    },
    _022{
        public int getId() {
            return R.string.ggl_022;
        }
    },
    _023{
        public int getId() {
            return R.string.ggl_023;
        }
    },
    _024{
        public int getId() {
            return R.string.ggl_024;
        }
    },
    _025{
        public int getId() {
            return R.string.ggl_025;
        }
    },
    _026{
        public int getId() {
            return R.string.ggl_026;
        }
    },
    _027{
        public int getId() {
            return R.string.ggl_027;
        }
    },
    _028{
        public int getId() {
            return R.string.ggl_028;
        }
    },
    _029{
        public int getId() {
            return R.string.ggl_029;
        }
    },
    /**
     * An EnumMap or EnumSet of Label iterates in declaration order because both are indexed by
     * ordinal(). Letter-named and five-digit constants sit in the middle of the list, so such
     * iteration is not sorted by numeric suffix or by resource id.
     */
    _030{
        public int getId() {
            return R.string.ggl_030;
        }
    },
    _031{
        public int getId() {
            return R.string.ggl_031;
        }
    },
    _032{
        public int getId() {
            return R.string.ggl_032;
        }
    },
    _033{
        public int getId() {
            return R.string.ggl_033;
        }
    },
    _034{
        public int getId() {
            return R.string.ggl_034;
        }
    },
    _035{
        public int getId() {
            return R.string.ggl_035;
        }
    },
    _036{
        public int getId() {
            return R.string.ggl_036;
        }
    },
    _037{
        public int getId() {
            return R.string.ggl_037;
        }
    },
    _038{
        public int getId() {
            return R.string.ggl_038;
        }
    },
    _039{
        public int getId() {
            return R.string.ggl_039;
        }
    },
    _040{
        public int getId() {
            return R.string.ggl_040;
        }
    },
    _041{
        public int getId() {
            return R.string.ggl_041;
        }
    },
    _042{
        public int getId() {
            return R.string.ggl_042;
        }
    },
    _043{
        public int getId() {
            return R.string.ggl_043;
        }
    },
    _044{
        public int getId() {
            return R.string.ggl_044;
        }
    },
    _045{
        public int getId() {
            return R.string.ggl_045;
        }
    },
    _046{
        public int getId() {
            return R.string.ggl_046;
        }
    },
    _047{
        public int getId() {
            return R.string.ggl_047;
        }
    },
    _048{
        public int getId() {
            return R.string.ggl_048;
        }
    },
    _049{
        public int getId() {
            return R.string.ggl_049;
        }
    },
    /**
     * The constants are created once, when Label is first initialized, and getId only reads a
     * static int from R. Calls from any thread therefore return the same value for a given
     * constant without any locking.
     */
    _050{
        public int getId() {
            return R.string.ggl_050;
        }
    },
    _051{
        public int getId() {
            return R.string.ggl_051;
        }
    },
    _052{
        public int getId() {
            return R.string.ggl_052;
        }
    },
    _053{
        public int getId() {
            return R.string.ggl_053;
        }
    },
    _054{
        public int getId() {
            return R.string.ggl_054;
        }
    },
    _055{
        public int getId() {
            return R.string.ggl_055;
        }
    },
    _056{
        public int getId() {
            return R.string.ggl_056;
        }
    },
    _057{
        public int getId() {
            return R.string.ggl_057;
        }
    },
    _058{
        public int getId() {
            return R.string.ggl_058;
        }
    },
    _059{
        public int getId() {
            return R.string.ggl_059;
        }
    },
    _060{
        public int getId() {
            return R.string.ggl_060;
        }
    },
    _061{
        public int getId() {
            return R.string.ggl_061;
        }
    },
    _062{
        public int getId() {
            return R.string.ggl_062;
        }
    },
    _063{
        public int getId() {
            return R.string.ggl_063;
        }
    },
    _064{
        public int getId() {
            return R.string.ggl_064;
        }
    },
    _065{
        public int getId() {
            return R.string.ggl_065;
        }
    },
    _066{
        public int getId() {
            return R.string.ggl_066;
        }
    },
    _067{
        public int getId() {
            return R.string.ggl_067;
        }
    },
    _068{
        public int getId() {
            return R.string.ggl_068;
        }
    },
    _069{
        public int getId() {
            return R.string.ggl_069;
        }
    },
    _070{
        public int getId() {
            return R.string.ggl_070;
        }
    },
    _071{
        public int getId() {
            return R.string.ggl_071;
        }
    },
    _072{
        public int getId() {
            return R.string.ggl_072;
        }
    },
    _073{
        public int getId() {
            return R.string.ggl_073;
        }
    },
    _074{
        public int getId() {
            return R.string.ggl_074;
        }
    },
    _075{
        public int getId() {
            return R.string.ggl_075;
        }
    },
    _076{
        public int getId() {
            return R.string.ggl_076;
        }
    },
    _077{
        public int getId() {
            return R.string.ggl_077;
        }
    },
    _078{
        public int getId() {
            return R.string.ggl_078;
        }
    },
    _079{
        public int getId() {
            return R.string.ggl_079;
        }
    },
    _080{
        public int getId() {
            return R.string.ggl_080;
        }
    },
    _081{
        public int getId() {
            return R.string.ggl_081;
        }
    },
    _082{
        public int getId() {
            return R.string.ggl_082;
        }
    },
    _083{
        public int getId() {
            return R.string.ggl_083;
        }
    },
    _084{
        public int getId() {
            return R.string.ggl_084;
        }
    },
    _085{
        public int getId() {
            return R.string.ggl_085;
        }
    },
    _086{
        public int getId() {
            return R.string.ggl_086;
        }
    },
    _087{
        public int getId() {
            return R.string.ggl_087;
        }
    },
    _088{
        public int getId() {
            return R.string.ggl_088;
        }
    },
    _089{
        public int getId() {
            return R.string.ggl_089;
        }
    },
    /**
     * Each body is one return statement with no branch and no argument, so a call cannot throw.
     * Within one build of the app it always yields the same id for the same constant.
     */
    _090{
        public int getId() {
            return R.string.ggl_090;
        }
    },
    _091{
        public int getId() {
            return R.string.ggl_091;
        }
    },
    _092{
        public int getId() {
            return R.string.ggl_092;
        }
    },
    _093{
        public int getId() {
            return R.string.ggl_093;
        }
    },
    _094{
        public int getId() {
            return R.string.ggl_094;
        }
    },
    _095{
        public int getId() {
            return R.string.ggl_095;
        }
    },
    _096{
        public int getId() {
            return R.string.ggl_096;
        }
    },
    _097{
        public int getId() {
            return R.string.ggl_097;
        }
    },
    _098{
        public int getId() {
            return R.string.ggl_098;
        }
    },
    _099{
        public int getId() {
            return R.string.ggl_099;
        }
    },
    _100{
        public int getId() {
            return R.string.ggl_100;
        }
    },
    _101{
        public int getId() {
            return R.string.ggl_101;
        }
    },
    _102{
        public int getId() {
            return R.string.ggl_102;
        }
    },
    _103{
        public int getId() {
            return R.string.ggl_103;
        }
    },
    _104{
        public int getId() {
            return R.string.ggl_104;
        }
    },
    _105{
        public int getId() {
            return R.string.ggl_105;
        }
    },
    _106{
        public int getId() {
            return R.string.ggl_106;
        }
    },
    _107{
        public int getId() {
            return R.string.ggl_107;
        }
    },
    _108{
        public int getId() {
            return R.string.ggl_108;
        }
    },
    _109{
        public int getId() {
            return R.string.ggl_109;
        }
    },
    _110{
        public int getId() {
            return R.string.ggl_110;
        }
    },
    _111{
        public int getId() {
            return R.string.ggl_111;
        }
    },
    _112{
        public int getId() {
            return R.string.ggl_112;
        }
    },
    _113{
        public int getId() {
            return R.string.ggl_113;
        }
    },
    _114{
        public int getId() {
            return R.string.ggl_114;
        }
    },
    _115{
        public int getId() {
            return R.string.ggl_115;
        }
    },
    _116{
        public int getId() {
            return R.string.ggl_116;
        }
    },
    _117{
        public int getId() {
            return R.string.ggl_117;
        }
    },
    _118{
        public int getId() {
            return R.string.ggl_118;
        }
    },
    _119{
        public int getId() {
            return R.string.ggl_119;
        }
    },
    _120{
        public int getId() {
            return R.string.ggl_120;
        }
    },
    _121{
        public int getId() {
            return R.string.ggl_121;
        }
    },
    _122{
        public int getId() {
            return R.string.ggl_122;
        }
    },
    _123{
        public int getId() {
            return R.string.ggl_123;
        }
    },
    _124{
        public int getId() {
            return R.string.ggl_124;
        }
    },
    _125{
        public int getId() {
            return R.string.ggl_125;
        }
    },
    _126{
        public int getId() {
            return R.string.ggl_126;
        }
    },
    _127{
        public int getId() {
            return R.string.ggl_127;
        }
    },
    _128{
        public int getId() {
            return R.string.ggl_128;
        }
    },
    _129{
        public int getId() {
            return R.string.ggl_129;
        }
    },
    _130{
        public int getId() {
            return R.string.ggl_130;
        }
    },
    _131{
        public int getId() {
            return R.string.ggl_131;
        }
    },
    _132{
        public int getId() {
            return R.string.ggl_132;
        }
    },
    _133{
        public int getId() {
            return R.string.ggl_133;
        }
    },
    _134{
        public int getId() {
            return R.string.ggl_134;
        }
    },
    _135{
        public int getId() {
            return R.string.ggl_135;
        }
    },
    _136{
        public int getId() {
            return R.string.ggl_136;
        }
    },
    _137{
        public int getId() {
            return R.string.ggl_137;
        }
    },
    _138{
        public int getId() {
            return R.string.ggl_138;
        }
    },
    _139{
        public int getId() {
            return R.string.ggl_139;
        }
    },
    _140{
        public int getId() {
            return R.string.ggl_140;
        }
    },
    _141{
        public int getId() {
            return R.string.ggl_141;
        }
    },
    _142{
        public int getId() {
            return R.string.ggl_142;
        }
    },
    _143{
        public int getId() {
            return R.string.ggl_143;
        }
    },
    _144{
        public int getId() {
            return R.string.ggl_144;
        }
    },
    _145{
        public int getId() {
            return R.string.ggl_145;
        }
    },
    _146{
        public int getId() {
            return R.string.ggl_146;
        }
    },
    _147{
        public int getId() {
            return R.string.ggl_147;
        }
    },
    _148{
        public int getId() {
            return R.string.ggl_148;
        }
    },
    _149{
        public int getId() {
            return R.string.ggl_149;
        }
    },
    _150{
        public int getId() {
            return R.string.ggl_150;
        }
    },
    _151{
        public int getId() {
            return R.string.ggl_151;
        }
    },
    _152{
        public int getId() {
            return R.string.ggl_152;
        }
    },
    _153{
        public int getId() {
            return R.string.ggl_153;
        }
    },
    _154{
        public int getId() {
            return R.string.ggl_154;
        }
    },
    _155{
        public int getId() {
            return R.string.ggl_155;
        }
    },
    _156{
        public int getId() {
            return R.string.ggl_156;
        }
    },
    _157{
        public int getId() {
            return R.string.ggl_157;
        }
    },
    _158{
        public int getId() {
            return R.string.ggl_158;
        }
    },
    _159{
        public int getId() {
            return R.string.ggl_159;
        }
    },
    _160{
        public int getId() {
            return R.string.ggl_160;
        }
    },
    _161{
        public int getId() {
            return R.string.ggl_161;
        }
    },
    _162{
        public int getId() {
            return R.string.ggl_162;
        }
    },
    _163{
        public int getId() {
            return R.string.ggl_163;
        }
    },
    _164{
        public int getId() {
            return R.string.ggl_164;
        }
    },
    _165{
        public int getId() {
            return R.string.ggl_165;
        }
    },
    _166{
        public int getId() {
            return R.string.ggl_166;
        }
    },
    _167{
        public int getId() {
            return R.string.ggl_167;
        }
    },
    _168{
        public int getId() {
            return R.string.ggl_168;
        }
    },
    _169{
        public int getId() {
            return R.string.ggl_169;
        }
    },
    _170{
        public int getId() {
            return R.string.ggl_170;
        }
    },
    _171{
        public int getId() {
            return R.string.ggl_171;
        }
    },
    _172{
        public int getId() {
            return R.string.ggl_172;
        }
    },
    _173{
        public int getId() {
            return R.string.ggl_173;
        }
    },
    _174{
        public int getId() {
            return R.string.ggl_174;
        }
    },
    _175{
        public int getId() {
            return R.string.ggl_175;
        }
    },
    _176{
        public int getId() {
            return R.string.ggl_176;
        }
    },
    _177{
        public int getId() {
            return R.string.ggl_177;
        }
    },
    _178{
        public int getId() {
            return R.string.ggl_178;
        }
    },
    /**
     * _179 is the last constant whose ordinal equals its suffix, ordinal 179. The two letter-named
     * constants that follow are placed before _180, so from there on ordinal() runs two ahead of
     * the suffix.
     */
    _179{
        public int getId() {
            return R.string.ggl_179;
        }
    },
    /**
     * Declared here, _A takes ordinal 180 and _B ordinal 181. That pushes _180 to ordinal 182 and
     * _199 to 201. Code that relies on ordinal() or on values() order, such as an index into a
     * parallel array or a stored ordinal, must allow for this offset. Moving these two constants
     * would renumber every constant after them.
     */
    _A{
        public int getId() {
            return R.string.ggl_A;
        }
    },
    _B{
        public int getId() {
            return R.string.ggl_B;
        }
    },
    /**
     * The numeric run resumes with _180 at ordinal 182. _181 to _199 follow in order, each with an
     * ordinal two above its suffix.
     */
    _180{
        public int getId() {
            return R.string.ggl_180;
        }
    },
    _181{
        public int getId() {
            return R.string.ggl_181;
        }
    },
    _182{
        public int getId() {
            return R.string.ggl_182;
        }
    },
    _183{
        public int getId() {
            return R.string.ggl_183;
        }
    },
    _184{
        public int getId() {
            return R.string.ggl_184;
        }
    },
    _185{
        public int getId() {
            return R.string.ggl_185;
        }
    },
    _186{
        public int getId() {
            return R.string.ggl_186;
        }
    },
    _187{
        public int getId() {
            return R.string.ggl_187;
        }
    },
    _188{
        public int getId() {
            return R.string.ggl_188;
        }
    },
    _189{
        public int getId() {
            return R.string.ggl_189;
        }
    },
    _190{
        public int getId() {
            return R.string.ggl_190;
        }
    },
    _191{
        public int getId() {
            return R.string.ggl_191;
        }
    },
    _192{
        public int getId() {
            return R.string.ggl_192;
        }
    },
    _193{
        public int getId() {
            return R.string.ggl_193;
        }
    },
    _194{
        public int getId() {
            return R.string.ggl_194;
        }
    },
    _195{
        public int getId() {
            return R.string.ggl_195;
        }
    },
    _196{
        public int getId() {
            return R.string.ggl_196;
        }
    },
    _197{
        public int getId() {
            return R.string.ggl_197;
        }
    },
    _198{
        public int getId() {
            return R.string.ggl_198;
        }
    },
    _199{
        public int getId() {
            return R.string.ggl_199;
        }
    },
    /**
     * The five-digit group sits between _199 and _200, so values() order does not follow numeric
     * value. _10000 has ordinal 202 and _10003 has ordinal 205, and _200, _201 and _202 come only
     * after them.
     */
    _10000{
        public int getId() {
            return R.string.ggl_10000;
        }
    },
    /**
     * compareTo on enum constants compares ordinals. So _10001 sorts before _200, and _A sorts
     * before _180. Sorting a collection of labels gives declaration order, not numeric order.
     */
    _10001{
        public int getId() {
            return R.string.ggl_10001;
        }
    },
    _10002{
        public int getId() {
            return R.string.ggl_10002;
        }
    },
    _10003{
        public int getId() {
            return R.string.ggl_10003;
        }
    },

    /**
     * _200 has ordinal 206 rather than 200: two letter constants and four five-digit constants are
     * declared before it, and 200 plus 2 plus 4 gives 206.
     */
    _200{
        // @Override only asks the compiler to check that this method matches the abstract getId.
        // Bodies written without it behave the same, and a misspelled method name would still fail
        // to compile here because getId would stay unimplemented.
        @Override
        public int getId() {
            return R.string.ggl_200;
        }
    },

    _201{
        @Override
        public int getId() {
            return R.string.ggl_201;
        }
    },
    _202{
        @Override
        public int getId() {
            return R.string.ggl_202;
        }
    },

    /**
     * _0001 and _001 are different constants tied to different resources, ggl_0001 and ggl_001.
     * The extra zero in the identifier is the only thing that tells them apart, so valueOf and
     * hand-written references must use the exact padding. _0001 starts at ordinal 209, and _0017
     * ends the group at 225.
     */
    _0001{
        public int getId() {
            return R.string.ggl_0001;
        }
    },
    _0002{
        public int getId() {
            return R.string.ggl_0002;
        }
    },
    _0003{
        public int getId() {
            return R.string.ggl_0003;
        }
    },
    _0004{
        public int getId() {
            return R.string.ggl_0004;
        }
    },
    _0005{
        public int getId() {
            return R.string.ggl_0005;
        }
    },
    _0006{
        public int getId() {
            return R.string.ggl_0006;
        }
    },
    _0007{
        public int getId() {
            return R.string.ggl_0007;
        }
    },
    _0008{
        public int getId() {
            return R.string.ggl_0008;
        }
    },
    _0009{
        public int getId() {
            return R.string.ggl_0009;
        }
    },
    _0010{
        public int getId() {
            return R.string.ggl_0010;
        }
    },
    _0011{
        public int getId() {
            return R.string.ggl_0011;
        }
    },
    _0012{
        public int getId() {
            return R.string.ggl_0012;
        }
    },
    _0013{
        public int getId() {
            return R.string.ggl_0013;
        }
    },
    _0014{
        public int getId() {
            return R.string.ggl_0014;
        }
    },
    _0015{
        public int getId() {
            return R.string.ggl_0015;
        }
    },
    _0016{
        public int getId() {
            return R.string.ggl_0016;
        }
    },
    _0017{
        public int getId() {
            return R.string.ggl_0017;
        }
    },
    /**
     * From here the identifier is upper-case while the resource field is lower-case. Prefixing
     * "ggl" to name() for _E1001 gives ggl_E1001, which does not match ggl_e1001, so a resource
     * name cannot be built from the constant name by concatenation alone.
     */
    _E1001{
        public int getId() {
            return R.string.ggl_e1001;
        }
    },
    _E1002{
        public int getId() {
            return R.string.ggl_e1002;
        }
    },
    _E1003{
        public int getId() {
            return R.string.ggl_e1003;
        }
    },
    _E1004{
        public int getId() {
            return R.string.ggl_e1004;
        }
    },
    /**
     * The E constants come in runs of four, three, five and one by leading digit, and the runs
     * follow each other with no gap in ordinals. _E1001 has ordinal 226, _E2001 follows _E1004
     * directly at 230, and _E4001 closes the set at 238.
     */
    _E2001{
        public int getId() {
            return R.string.ggl_e2001;
        }
    },
    _E2002{
        public int getId() {
            return R.string.ggl_e2002;
        }
    },
    _E2003{
        public int getId() {
            return R.string.ggl_e2003;
        }
    },
    _E3001{
        public int getId() {
            return R.string.ggl_e3001;
        }
    },
    _E3002{
        public int getId() {
            return R.string.ggl_e3002;
        }
    },
    _E3003{
        public int getId() {
            return R.string.ggl_e3003;
        }
    },
    _E3004{
        public int getId() {
            return R.string.ggl_e3004;
        }
    },
    _E3005{
        public int getId() {
            return R.string.ggl_e3005;
        }
    },
    _E4001{
        public int getId() {
            return R.string.ggl_e4001;
        }
    },

    /**
     * The one-line form is the same construct as the multi-line bodies above: each constant still
     * declares its own getId override, just written compactly. In this group the resource name is
     * ggl followed by the identifier exactly, so the two can be matched by text.
     */
    _201702_001 {@Override public int getId() {return R.string.ggl_201702_001;}},
    _201702_002 {@Override public int getId() {return R.string.ggl_201702_002;}},
    _201702_003 {@Override public int getId() {return R.string.ggl_201702_003;}},
    _201702_004 {@Override public int getId() {return R.string.ggl_201702_004;}},
    _201702_005 {@Override public int getId() {return R.string.ggl_201702_005;}},
    _201702_006 {@Override public int getId() {return R.string.ggl_201702_006;}},
    _201702_007 {@Override public int getId() {return R.string.ggl_201702_007;}},
    _201702_008 {@Override public int getId() {return R.string.ggl_201702_008;}},
    _201702_009 {@Override public int getId() {return R.string.ggl_201702_009;}},
    _201702_010 {@Override public int getId() {return R.string.ggl_201702_010;}},
    _201702_011 {@Override public int getId() {return R.string.ggl_201702_011;}},
    _201702_012 {@Override public int getId() {return R.string.ggl_201702_012;}},
    _201702_013 {@Override public int getId() {return R.string.ggl_201702_013;}},
    _201702_014 {@Override public int getId() {return R.string.ggl_201702_014;}},
    _201702_015 {@Override public int getId() {return R.string.ggl_201702_015;}},
    _201702_016 {@Override public int getId() {return R.string.ggl_201702_016;}},
    _201702_017 {@Override public int getId() {return R.string.ggl_201702_017;}},
    _201702_018 {@Override public int getId() {return R.string.ggl_201702_018;}},

    /**
     * Groups are separated only by blank lines, and the trailing number restarts at 001 in each
     * group. The trailing number identifies a constant only together with the number before it.
     */
    _201704_001 {@Override public int getId() {return R.string.ggl_201704_001;}},
    _201704_002 {@Override public int getId() {return R.string.ggl_201704_002;}},
    _201704_003 {@Override public int getId() {return R.string.ggl_201704_003;}},
    _201704_004 {@Override public int getId() {return R.string.ggl_201704_004;}},
    _201704_005 {@Override public int getId() {return R.string.ggl_201704_005;}},
    _201704_006 {@Override public int getId() {return R.string.ggl_201704_006;}},

    /**
     * A group can hold a single constant. Its ordinal is still one more than the last constant of
     * the group before it, so ordinals run without gaps through every group.
     */
    _201705_001 {@Override public int getId() {return R.string.ggl_201705_001;}},

    _201708_001 {@Override public int getId() {return R.string.ggl_201708_001;}},
    _201708_002 {@Override public int getId() {return R.string.ggl_201708_002;}},

    _201709_001 {@Override public int getId() {return R.string.ggl_201709_001;}},
    _201709_002 {@Override public int getId() {return R.string.ggl_201709_002;}},
    _201709_003 {@Override public int getId() {return R.string.ggl_201709_003;}},
    _201709_004 {@Override public int getId() {return R.string.ggl_201709_004;}},
    _201709_005 {@Override public int getId() {return R.string.ggl_201709_005;}},
    _201709_006 {@Override public int getId() {return R.string.ggl_201709_006;}},
    _201709_007 {@Override public int getId() {return R.string.ggl_201709_007;}},
    _201709_008 {@Override public int getId() {return R.string.ggl_201709_008;}},
    _201709_009 {@Override public int getId() {return R.string.ggl_201709_009;}},
    _201709_010 {@Override public int getId() {return R.string.ggl_201709_010;}},

    _201711_001 {@Override public int getId() {return R.string.ggl_201711_001;}},
    _201711_002 {@Override public int getId() {return R.string.ggl_201711_002;}},
    _201711_003 {@Override public int getId() {return R.string.ggl_201711_003;}},
    _201711_004 {@Override public int getId() {return R.string.ggl_201711_004;}},

    _201803_001 {@Override public int getId() {return R.string.ggl_201803_001;}},
    _201803_002 {@Override public int getId() {return R.string.ggl_201803_002;}},
    _201803_003 {@Override public int getId() {return R.string.ggl_201803_003;}},
    _201803_004 {@Override public int getId() {return R.string.ggl_201803_004;}},
    _201803_005 {@Override public int getId() {return R.string.ggl_201803_005;}},
    _201803_006 {@Override public int getId() {return R.string.ggl_201803_006;}},
    _201803_007 {@Override public int getId() {return R.string.ggl_201803_007;}},
    _201803_008 {@Override public int getId() {return R.string.ggl_201803_008;}},
    _201803_009 {@Override public int getId() {return R.string.ggl_201803_009;}},
    _201803_010 {@Override public int getId() {return R.string.ggl_201803_010;}},
    _201803_011 {@Override public int getId() {return R.string.ggl_201803_011;}},

    _201804_001 {@Override public int getId() {return R.string.ggl_201804_001;}},
    _201804_002 {@Override public int getId() {return R.string.ggl_201804_002;}},

    _201807_001 {@Override public int getId() {return R.string.ggl_201807_001;}},
    _201807_002 {@Override public int getId() {return R.string.ggl_201807_002;}},
    _201807_003 {@Override public int getId() {return R.string.ggl_201807_003;}},

    /**
     * This is the longest of the one-line groups: twenty-five constants numbered 001 to 025 with
     * no gaps, each returning the resource with the same suffix.
     */
    _201809_001 {@Override public int getId() {return R.string.ggl_201809_001;}},
    _201809_002 {@Override public int getId() {return R.string.ggl_201809_002;}},
    _201809_003 {@Override public int getId() {return R.string.ggl_201809_003;}},
    _201809_004 {@Override public int getId() {return R.string.ggl_201809_004;}},
    _201809_005 {@Override public int getId() {return R.string.ggl_201809_005;}},
    _201809_006 {@Override public int getId() {return R.string.ggl_201809_006;}},
    _201809_007 {@Override public int getId() {return R.string.ggl_201809_007;}},
    _201809_008 {@Override public int getId() {return R.string.ggl_201809_008;}},
    _201809_009 {@Override public int getId() {return R.string.ggl_201809_009;}},
    _201809_010 {@Override public int getId() {return R.string.ggl_201809_010;}},
    _201809_011 {@Override public int getId() {return R.string.ggl_201809_011;}},
    _201809_012 {@Override public int getId() {return R.string.ggl_201809_012;}},
    _201809_013 {@Override public int getId() {return R.string.ggl_201809_013;}},
    _201809_014 {@Override public int getId() {return R.string.ggl_201809_014;}},
    _201809_015 {@Override public int getId() {return R.string.ggl_201809_015;}},
    _201809_016 {@Override public int getId() {return R.string.ggl_201809_016;}},
    _201809_017 {@Override public int getId() {return R.string.ggl_201809_017;}},
    _201809_018 {@Override public int getId() {return R.string.ggl_201809_018;}},
    _201809_019 {@Override public int getId() {return R.string.ggl_201809_019;}},
    _201809_020 {@Override public int getId() {return R.string.ggl_201809_020;}},
    _201809_021 {@Override public int getId() {return R.string.ggl_201809_021;}},
    _201809_022 {@Override public int getId() {return R.string.ggl_201809_022;}},
    _201809_023 {@Override public int getId() {return R.string.ggl_201809_023;}},
    _201809_024 {@Override public int getId() {return R.string.ggl_201809_024;}},
    _201809_025 {@Override public int getId() {return R.string.ggl_201809_025;}},

    /**
     * Identifier and resource name diverge here. The constant carries a VAL prefix and a shorter
     * number, while the resource uses a val_l prefix and a longer number. Neither name can be
     * derived from the other, so a rename has to change both sides by hand.
     */
    _VAL_201811_001 {@Override public int getId() {return R.string.val_l_20181108_001;}},
    _VAL_201811_002 {@Override public int getId() {return R.string.val_l_20181108_002;}},
    _VAL_201811_003 {@Override public int getId() {return R.string.val_l_20181108_003;}},
    _VAL_201811_004 {@Override public int getId() {return R.string.val_l_20181108_004;}},
    /**
     * The suffixes jump from 004 to 007 at this point, so identifiers ending in 005 and 006 do not
     * exist in this group and valueOf for them throws IllegalArgumentException. Ordinals stay
     * contiguous, so this constant's ordinal is one above the one ending in 004.
     */
    _VAL_201811_007 {@Override public int getId() {return R.string.val_l_20181108_007;}},
    _VAL_201811_008 {@Override public int getId() {return R.string.val_l_20181108_008;}},
    _VAL_201811_009 {@Override public int getId() {return R.string.val_l_20181108_009;}},
    _VAL_201811_010 {@Override public int getId() {return R.string.val_l_20181108_010;}},
    _VAL_201811_011 {@Override public int getId() {return R.string.val_l_20181108_011;}},

    /**
     * From this group through the last numbered group, each resource name holds a first number two
     * digits longer than the identifier's, and the trailing three-digit part matches. Constants
     * and resources can therefore be paired only by reading each return line, not by comparing
     * names.
     */
    _201901_001 {@Override public int getId() {return R.string.ggl_20190121_001;}},

    _201904_001 {@Override public int getId() {return R.string.ggl_20190409_001;}},
    _201904_002 {@Override public int getId() {return R.string.ggl_20190409_002;}},
    _201904_003 {@Override public int getId() {return R.string.ggl_20190409_003;}},
    _201904_004 {@Override public int getId() {return R.string.ggl_20190409_004;}},
    _201904_005 {@Override public int getId() {return R.string.ggl_20190409_005;}},
    _201904_006 {@Override public int getId() {return R.string.ggl_20190409_006;}},
    _201904_007 {@Override public int getId() {return R.string.ggl_20190409_007;}},
    _201904_008 {@Override public int getId() {return R.string.ggl_20190409_008;}},
    _201904_009 {@Override public int getId() {return R.string.ggl_20190409_009;}},

    _201906_001 {@Override public int getId() {return R.string.ggl_20190620_001;}},
    _201906_002 {@Override public int getId() {return R.string.ggl_20190620_002;}},


    _201907_001 {@Override public int getId() {return R.string.ggl_20190730_001;}},
    _201907_002 {@Override public int getId() {return R.string.ggl_20190730_002;}},
    _201907_003 {@Override public int getId() {return R.string.ggl_20190730_003;}},
    _201907_004 {@Override public int getId() {return R.string.ggl_20190730_004;}},
    _201907_005 {@Override public int getId() {return R.string.ggl_20190730_005;}},
    _201907_006 {@Override public int getId() {return R.string.ggl_20190730_006;}},
    _201907_007 {@Override public int getId() {return R.string.ggl_20190730_007;}},
    _201907_008 {@Override public int getId() {return R.string.ggl_20190730_008;}},
    _201907_009 {@Override public int getId() {return R.string.ggl_20190730_009;}},

    /**
     * Like the groups just above, these six constants return resources whose first number is
     * longer than the identifier's. Only the trailing 001 to 006 matches between the two names.
     */
    _201910_001 {@Override public int getId() {return R.string.ggl_20191007_001;}},
    _201910_002 {@Override public int getId() {return R.string.ggl_20191007_002;}},
    _201910_003 {@Override public int getId() {return R.string.ggl_20191007_003;}},
    _201910_004 {@Override public int getId() {return R.string.ggl_20191007_004;}},
    _201910_005 {@Override public int getId() {return R.string.ggl_20191007_005;}},
    _201910_006 {@Override public int getId() {return R.string.ggl_20191007_006;}},

    /**
     * These four constants use word identifiers instead of numbers. The first two keep the
     * WEB_TOON part in their resource names, and the last two drop it, so the resource name has to
     * be read from the return line here too.
     */
    WEB_TOON_BANNER_OPEN {@Override public int getId() {return R.string.ggl_web_toon_banner_open;}},
    WEB_TOON_BANNER_CLICK {@Override public int getId() {return R.string.ggl_web_toon_banner_click;}},
    WEB_TOON_TWITTER_MISSIONARY {@Override public int getId() {return R.string.ggl_twitter_missionary;}},
    WEB_TOON_TWITTER_TRANSITION {@Override public int getId() {return R.string.ggl_twitter_transition;}},

    /**
     * This is the only identifier mixing upper and lower case. valueOf is case-sensitive, so only
     * the exact spelling _VAL_SEARCH_Label finds it. It is the last constant, with ordinal 361.
     */
    _VAL_SEARCH_Label {@Override public int getId() {return R.string.ggl_search_google;}},


    /**
     * The semicolon closes the constant list, and the trailing comma on the last constant is legal
     * Java. Every field, constructor or method of Label has to come after this line. values()
     * returns all 362 constants in declaration order as a new array on each call. A new constant
     * placed anywhere but just before this line shifts the ordinal of every constant after it.
     */
    ;


    /**
     * <div class="ko">
     *     각 id
     */
    public abstract int getId();

}
