/*
 * Holds a fixed table of 239 countries, each carrying a two-letter code, a numeric index, an
 * Android string resource for its display name, and a latitude and longitude pair. Callers turn a
 * stored number back into a constant through getByIndex, or a code through getByCode. Both scan
 * values() in declaration order and return null rather than throwing when nothing matches. Nothing
 * in the enum changes the fields after construction, so every caller sees the same data and no
 * order of calls is needed.
 */
package com.peldalia.ui.utils;

import com.peldalia.R;

import java.util.Locale;

/**
 * Each constant passes its arguments in the constructor's order: code, index, string resource,
 * latitude, longitude. Swapping the last two compiles without error, because both are doubles, but
 * it silently moves the point.
 */
public enum Country {
    /**
     * The constants are sorted by code, AD through ZW, and the indices count up from 1 in that
     * same order. Each index is therefore one more than ordinal(): ANDORRA is index 1 at ordinal
     * 0, and ZIMBABWE is index 239 at ordinal 238. Inserting a constant in the middle shifts every
     * later ordinal. Each stored index only changes if its literal is edited, so numbers already
     * saved through getIndex still resolve.
     */
    ANDORRA("AD", 1, R.string.andorra, 42.50779, 1.52109),
    UNITED_ARAB_EMIRATES("AE", 2, R.string.united_arab_emirates, 24.46667, 54.36667),
    AFGHANISTAN("AF", 3, R.string.afghanistan, 34.52813, 69.17233),
    ANTIGUA_AND_BARBUDA("AG", 4, R.string.antigua_and_barbuda, 17.11717, -61.84573),
    ANGUILLA("AI", 5, R.string.anguilla, 18.21704, -63.05783),
    ALBANIA("AL", 6, R.string.albania, 41.32750, 19.81889),
    ARMENIA("AM", 7, R.string.armenia, 40.18111, 44.51361),
    ANGOLA("AO", 8, R.string.angola, -8.83682, 13.23432),
    ARGENTINA("AR", 9, R.string.argentina, -34.61315, -58.37723),
    AMERICAN_SAMOA("AS", 10, R.string.american_samoa, -14.27806, -170.70250),
    AUSTRIA("AT", 11, R.string.austria, 48.20849, 16.37208),
    AUSTRALIA("AU", 12, R.string.australia, -35.28346, 149.12807),
    ARUBA("AW", 13, R.string.aruba, 12.52398, -70.02703),
    ALAND("AX", 14, R.string.aland, 60.09726, 19.93481),
    AZERBAIJAN("AZ", 15, R.string.azerbaijan, 40.37767, 49.89201),
    BOSNIA_AND_HERZEGOVINA("BA", 16, R.string.bosnia_and_herzegovina, 43.84864, 18.35644),
    BARBADOS("BB", 17, R.string.barbados, 13.10732, -59.62021),
    BANGLADESH("BD", 18, R.string.bangladesh, 23.71040, 90.40744),
    BELGIUM("BE", 19, R.string.belgium, 50.85045, 4.34878),
    BURKINA_FASO("BF", 20, R.string.burkina_faso, 12.36566, -1.53388),
    BULGARIA("BG", 21, R.string.bulgaria, 42.69751, 23.32415),
    BAHRAIN("BH", 22, R.string.bahrain, 26.22787, 50.58565),
    BURUNDI("BI", 23, R.string.burundi, -3.38220, 29.36440),
    BENIN("BJ", 24, R.string.benin, 6.49646, 2.60359),
    SAINT_BARTHELEMY("BL", 25, R.string.saint_barthelemy, 17.89618, -62.84978),
    BERMUDA("BM", 26, R.string.bermuda, 32.29490, -64.78303),
    BRUNEI("BN", 27, R.string.brunei, 4.94029, 114.94806),
    BOLIVIA("BO", 28, R.string.bolivia, -19.03332, -65.26274),
    BONAIRE("BQ", 29, R.string.bonaire, 12.15000, -68.26667),
    BRAZIL("BR", 30, R.string.brazil, -15.77972, -47.92972),
    BAHAMAS("BS", 31, R.string.bahamas, 25.05823, -77.34306),
    BHUTAN("BT", 32, R.string.bhutan, 27.46609, 89.64191),
    BOTSWANA("BW", 33, R.string.botswana, -24.65451, 25.90859),
    BELARUS("BY", 34, R.string.belarus, 53.90000, 27.56667),
    BELIZE("BZ", 35, R.string.belize, 17.25000, -88.76667),
    CANADA("CA", 36, R.string.canada, 45.41117, -75.69812),
    COCOS_ISLANDS("CC", 37, R.string.cocos_islands, -12.15681, 96.82251),
    DEMOCRATIC_REPUBLIC_OF_THE_CONGO("CD", 38, R.string.democratic_republic_of_the_congo, -4.32758, 15.31357),
    CENTRAL_AFRICAN_REPUBLIC("CF", 39, R.string.central_african_republic, 4.36122, 18.55496),
    REPUBLIC_OF_THE_CONGO("CG", 40, R.string.republic_of_the_congo, -4.26613, 15.28318),
    SWITZERLAND("CH", 41, R.string.switzerland, 46.94809, 7.44744),
    IVORY_COAST("CI", 42, R.string.ivory_coast, 6.82055, -5.27674),
    COOK_ISLANDS("CK", 43, R.string.cook_islands, -21.20778, -159.77500),
    CHILE("CL", 44, R.string.chile, -33.45694, -70.64827),
    CAMEROON("CM", 45, R.string.cameroon, 3.86667, 11.51667),
    CHINA("CN", 46, R.string.china, 39.90750, 116.39723),
    COLOMBIA("CO", 47, R.string.colombia, 4.60971, -74.08175),
    COSTA_RICA("CR", 48, R.string.costa_rica, 9.93333, -84.08333),
    CUBA("CU", 49, R.string.cuba, 23.13302, -82.38304),
    CAPE_VERDE("CV", 50, R.string.cape_verde, 14.93152, -23.51254),
    CURACAO("CW", 51, R.string.curacao, 12.10840, -68.93354),
    CHRISTMAS_ISLAND("CX", 52, R.string.christmas_island, -10.42172, 105.67912),
    CYPRUS("CY", 53, R.string.cyprus, 35.17531, 33.36420),
    CZECHIA("CZ", 54, R.string.czechia, 50.08804, 14.42076),
    GERMANY("DE", 55, R.string.germany, 52.52437, 13.41053),
    DJIBOUTI("DJ", 56, R.string.djibouti, 11.58901, 43.14503),
    DENMARK("DK", 57, R.string.denmark, 55.67594, 12.56553),
    DOMINICA("DM", 58, R.string.dominica, 15.30174, -61.38808),
    DOMINICAN_REPUBLIC("DO", 59, R.string.dominican_republic, 18.50012, -69.98857),
    ALGERIA("DZ", 60, R.string.algeria, 36.75250, 3.04197),
    ECUADOR("EC", 61, R.string.ecuador, -0.22985, -78.52495),
    ESTONIA("EE", 62, R.string.estonia, 59.43696, 24.75353),
    EGYPT("EG", 63, R.string.egypt, 30.06263, 31.24967),
    ERITREA("ER", 64, R.string.eritrea, 15.33805, 38.93184),
    SPAIN("ES", 65, R.string.spain, 40.41650, -3.70256),
    ETHIOPIA("ET", 66, R.string.ethiopia, 9.02497, 38.74689),
    FINLAND("FI", 67, R.string.finland, 60.16952, 24.93545),
    FIJI("FJ", 68, R.string.fiji, -18.14161, 178.44149),
    FALKLAND_ISLANDS("FK", 69, R.string.falkland_islands, -51.70000, -57.85000),
    MICRONESIA("FM", 70, R.string.micronesia, 6.92477, 158.16109),
    FAROE_ISLANDS("FO", 71, R.string.faroe_islands, 62.00973, -6.77164),
    FRANCE("FR", 72, R.string.france, 48.85341, 2.34880),
    GABON("GA", 73, R.string.gabon, 0.39241, 9.45356),
    UNITED_KINGDOM("GB", 74, R.string.united_kingdom, 51.50853, -0.12574),
    GRENADA("GD", 75, R.string.grenada, 12.05644, -61.74849),
    GEORGIA("GE", 76, R.string.georgia, 41.69411, 44.83368),
    FRENCH_GUIANA("GF", 77, R.string.french_guiana, 4.93333, -52.33333),
    GUERNSEY("GG", 78, R.string.guernsey, 49.45981, -2.53527),
    GHANA("GH", 79, R.string.ghana, 5.55602, -0.19690),
    GIBRALTAR("GI", 80, R.string.gibraltar, 36.14474, -5.35257),
    GREENLAND("GL", 81, R.string.greenland, 64.18347, -51.72157),
    GAMBIA("GM", 82, R.string.gambia, 13.45274, -16.57803),
    GUINEA("GN", 83, R.string.guinea, 9.53795, -13.67729),
    GUADELOUPE("GP", 84, R.string.guadeloupe, 15.99854, -61.72548),
    EQUATORIAL_GUINEA("GQ", 85, R.string.equatorial_guinea, 3.75000, 8.78333),
    GREECE("GR", 86, R.string.greece, 37.97945, 23.71622),
    SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS("GS", 87, R.string.south_georgia_and_the_south_sandwich_islands, -54.28111, -36.50920),
    GUATEMALA("GT", 88, R.string.guatemala, 14.64072, -90.51327),
    GUAM("GU", 89, R.string.guam, 13.47567, 144.74886),
    GUINEA_BISSAU("GW", 90, R.string.guinea_bissau, 11.86357, -15.59767),
    GUYANA("GY", 91, R.string.guyana, 6.80448, -58.15527),
    HONG_KONG("HK", 92, R.string.hong_kong, 22.28552, 114.15769),
    HONDURAS("HN", 93, R.string.honduras, 14.08180, -87.20681),
    CROATIA("HR", 94, R.string.croatia, 45.81444, 15.97798),
    HAITI("HT", 95, R.string.haiti, 18.53917, -72.33500),
    HUNGARY("HU", 96, R.string.hungary, 47.49801, 19.03991),
    INDONESIA("ID", 97, R.string.indonesia, -6.21462, 106.84513),
    IRELAND("IE", 98, R.string.ireland, 53.33306, -6.24889),
    ISLE_OF_MAN("IM", 99, R.string.isle_of_man, 54.15000, -4.48333),
    INDIA("IN", 100, R.string.india, 28.63576, 77.22445),
    IRAQ("IQ", 101, R.string.iraq, 33.34058, 44.40088),
    IRAN("IR", 102, R.string.iran, 35.69439, 51.42151),
    ICELAND("IS", 103, R.string.iceland, 64.13548, -21.89541),
    ITALY("IT", 104, R.string.italy, 41.89193, 12.51133),
    JERSEY("JE", 105, R.string.jersey, 49.18804, -2.10491),
    JAMAICA("JM", 106, R.string.jamaica, 17.99702, -76.79358),
    JORDAN("JO", 107, R.string.jordan, 31.95522, 35.94503),
    JAPAN("JP", 108, R.string.japan, 35.68950, 139.69171),
    KENYA("KE", 109, R.string.kenya, -1.28333, 36.81667),
    KYRGYZSTAN("KG", 110, R.string.kyrgyzstan, 42.87000, 74.59000),
    CAMBODIA("KH", 111, R.string.cambodia, 11.56245, 104.91601),
    KIRIBATI("KI", 112, R.string.kiribati, 1.32780, 172.97696),
    COMOROS("KM", 113, R.string.comoros, -11.70216, 43.25506),
    SAINT_KITTS_AND_NEVIS("KN", 114, R.string.saint_kitts_and_nevis, 17.29484, -62.72610),
    NORTH_KOREA("KP", 115, R.string.north_korea, 39.03385, 125.75432),
    SOUTH_KOREA("KR", 116, R.string.south_korea, 37.56600, 126.97840),
    KUWAIT("KW", 117, R.string.kuwait, 29.36972, 47.97833),
    CAYMAN_ISLANDS("KY", 118, R.string.cayman_islands, 19.28660, -81.37436),
    KAZAKHSTAN("KZ", 119, R.string.kazakhstan, 51.18010, 71.44598),
    LAOS("LA", 120, R.string.laos, 17.96667, 102.60000),
    LEBANON("LB", 121, R.string.lebanon, 33.88894, 35.49442),
    SAINT_LUCIA("LC", 122, R.string.saint_lucia, 13.99570, -61.00614),
    LIECHTENSTEIN("LI", 123, R.string.liechtenstein, 47.14151, 9.52154),
    SRI_LANKA("LK", 124, R.string.sri_lanka, 6.93194, 79.84778),
    LIBERIA("LR", 125, R.string.liberia, 6.30054, -10.79690),
    LESOTHO("LS", 126, R.string.lesotho, -29.31667, 27.48333),
    LITHUANIA("LT", 127, R.string.lithuania, 54.68916, 25.27980),
    LUXEMBOURG("LU", 128, R.string.luxembourg, 49.61167, 6.13000),
    LATVIA("LV", 129, R.string.latvia, 56.94600, 24.10589),
    LIBYA("LY", 130, R.string.libya, 32.87519, 13.18746),
    MOROCCO("MA", 131, R.string.morocco, 34.01325, -6.83255),
    MONACO("MC", 132, R.string.monaco, 43.73333, 7.41667),
    MOLDOVA("MD", 133, R.string.moldova, 47.00556, 28.85750),
    MONTENEGRO("ME", 134, R.string.montenegro, 42.44111, 19.26361),
    SAINT_MARTIN("MF", 135, R.string.saint_martin, 18.06819, -63.08302),
    MADAGASCAR("MG", 136, R.string.madagascar, -18.91368, 47.53613),
    MARSHALL_ISLANDS("MH", 137, R.string.marshall_islands, 7.08971, 171.38027),
    MACEDONIA("MK", 138, R.string.macedonia, 41.99646, 21.43141),
    MALI("ML", 139, R.string.mali, 12.65000, -8.00000),
    MYANMAR("MM", 140, R.string.myanmar, 19.74500, 96.12972),
    MONGOLIA("MN", 141, R.string.mongolia, 47.90771, 106.88324),
    MACAO("MO", 142, R.string.macao, 22.20056, 113.54611),
    NORTHERN_MARIANA_ISLANDS("MP", 143, R.string.northern_mariana_islands, 15.21233, 145.75450),
    MARTINIQUE("MQ", 144, R.string.martinique, 14.60892, -61.07334),
    MAURITANIA("MR", 145, R.string.mauritania, 18.08581, -15.97850),
    MONTSERRAT("MS", 146, R.string.montserrat, 16.70555, -62.21292),
    MALTA("MT", 147, R.string.malta, 35.89972, 14.51472),
    MAURITIUS("MU", 148, R.string.mauritius, -20.16194, 57.49889),
    MALDIVES("MV", 149, R.string.maldives, 4.17480, 73.50888),
    MALAWI("MW", 150, R.string.malawi, -13.96692, 33.78725),
    MEXICO("MX", 151, R.string.mexico, 19.42847, -99.12766),
    MALAYSIA("MY", 152, R.string.malaysia, 3.14120, 101.68653),
    MOZAMBIQUE("MZ", 153, R.string.mozambique, -25.96553, 32.58322),
    NAMIBIA("NA", 154, R.string.namibia, -22.55941, 17.08323),
    NEW_CALEDONIA("NC", 155, R.string.new_caledonia, -22.27631, 166.45720),
    NIGER("NE", 156, R.string.niger, 13.51366, 2.10980),
    NIGERIA("NG", 157, R.string.nigeria, 9.05785, 7.49508),
    NICARAGUA("NI", 158, R.string.nicaragua, 12.13282, -86.25040),
    NETHERLANDS("NL", 159, R.string.netherlands, 52.37403, 4.88969),
    NORWAY("NO", 160, R.string.norway, 59.91273, 10.74609),
    NEPAL("NP", 161, R.string.nepal, 27.70169, 85.32060),
    NAURU("NR", 162, R.string.nauru, -0.55085, 166.92520),
    NIUE("NU", 163, R.string.niue, -19.05451, -169.91768),
    NEW_ZEALAND("NZ", 164, R.string.new_zealand, -41.28664, 174.77557),
    OMAN("OM", 165, R.string.oman, 23.58413, 58.40778),
    PANAMA("PA", 166, R.string.panama, 8.99360, -79.51973),
    PERU("PE", 167, R.string.peru, -12.04318, -77.02824),
    FRENCH_POLYNESIA("PF", 168, R.string.french_polynesia, -17.53733, -149.56650),
    PAPUA_NEW_GUINEA("PG", 169, R.string.papua_new_guinea, -9.44314, 147.17972),
    PHILIPPINES("PH", 170, R.string.philippines, 14.60420, 120.98220),
    PAKISTAN("PK", 171, R.string.pakistan, 33.72148, 73.04329),
    POLAND("PL", 172, R.string.poland, 52.22977, 21.01178),
    PITCAIRN_ISLANDS("PN", 173, R.string.pitcairn_islands, -25.06597, -130.10147),
    PUERTO_RICO("PR", 174, R.string.puerto_rico, 18.46633, -66.10572),
    PORTUGAL("PT", 175, R.string.portugal, 38.71667, -9.13333),
    PALAU("PW", 176, R.string.palau, 7.50043, 134.62355),
    PARAGUAY("PY", 177, R.string.paraguay, -25.30066, -57.63591),
    QATAR("QA", 178, R.string.qatar, 25.27932, 51.52245),
    REUNION("RE", 179, R.string.reunion, -20.88231, 55.45040),
    ROMANIA("RO", 180, R.string.romania, 44.43225, 26.10626),
    SERBIA("RS", 181, R.string.serbia, 44.80401, 20.46513),
    RUSSIA("RU", 182, R.string.russia, 55.75222, 37.61556),
    RWANDA("RW", 183, R.string.rwanda, -1.94995, 30.05885),
    SAUDI_ARABIA("SA", 184, R.string.saudi_arabia, 24.68773, 46.72185),
    SOLOMON_ISLANDS("SB", 185, R.string.solomon_islands, -9.43333, 159.95000),
    SEYCHELLES("SC", 186, R.string.seychelles, -4.61667, 55.45000),
    SUDAN("SD", 187, R.string.sudan, 15.55177, 32.53241),
    SWEDEN("SE", 188, R.string.sweden, 59.33258, 18.06490),
    SINGAPORE("SG", 189, R.string.singapore, 1.28967, 103.85007),
    SAINT_HELENA("SH", 190, R.string.saint_helena, -15.93872, -5.71675),
    SLOVENIA("SI", 191, R.string.slovenia, 46.05108, 14.50513),
    SVALBARD_AND_JAN_MAYEN("SJ", 192, R.string.svalbard_and_jan_mayen, 78.22334, 15.64689),
    SLOVAKIA("SK", 193, R.string.slovakia, 48.14816, 17.10674),
    SIERRA_LEONE("SL", 194, R.string.sierra_leone, 8.48400, -13.22994),
    SAN_MARINO("SM", 195, R.string.san_marino, 43.93667, 12.44639),
    SENEGAL("SN", 196, R.string.senegal, 14.69370, -17.44406),
    SOMALIA("SO", 197, R.string.somalia, 2.03711, 45.34375),
    SURINAME("SR", 198, R.string.suriname, 5.86638, -55.16682),
    SOUTH_SUDAN("SS", 199, R.string.south_sudan, 4.85165, 31.58247),
    /**
     * The constant's name contains an accented Í, so name() and valueOf() use that exact
     * character. A plain ASCII spelling such as SAO_TOME_AND_PRINCIPE makes valueOf throw
     * IllegalArgumentException. Its resource name is the ASCII sao_tome_and_principe, so the
     * resource name differs from the constant name here.
     */
    SAO_TOME_AND_PRÍNCIPE("ST", 200, R.string.sao_tome_and_principe, 0.33654, 6.72732),
    EL_SALVADOR("SV", 201, R.string.el_salvador, 13.68935, -89.18718),
    SINT_MAARTEN("SX", 202, R.string.sint_maarten, 18.02600, -63.04582),
    SYRIA("SY", 203, R.string.syria, 33.51020, 36.29128),
    SWAZILAND("SZ", 204, R.string.swaziland, -26.31667, 31.13333),
    TURKS_AND_CAICOS_ISLANDS("TC", 205, R.string.turks_and_caicos_islands, 21.46122, -71.14188),
    CHAD("TD", 206, R.string.chad, 12.10672, 15.04440),
    FRENCH_SOUTHERN_TERRITORIES("TF", 207, R.string.french_southern_territories, -49.35000, 70.21667),
    TOGO("TG", 208, R.string.togo, 6.13748, 1.21227),
    THAILAND("TH", 209, R.string.thailand, 13.75398, 100.50144),
    TAJIKISTAN("TJ", 210, R.string.tajikistan, 38.53575, 68.77905),
    EAST_TIMOR("TL", 211, R.string.east_timor, -8.55861, 125.57361),
    TURKMENISTAN("TM", 212, R.string.turkmenistan, 37.95000, 58.38333),
    TUNISIA("TN", 213, R.string.tunisia, 36.81897, 10.16579),
    TONGA("TO", 214, R.string.tonga, -21.13938, -175.20180),
    TURKEY("TR", 215, R.string.turkey, 39.91987, 32.85427),
    TRINIDAD_AND_TOBAGO("TT", 216, R.string.trinidad_and_tobago, 10.66668, -61.51889),
    TUVALU("TV", 217, R.string.tuvalu, -8.52425, 179.19417),
    TAIWAN("TW", 218, R.string.taiwan, 25.04776, 121.53185),
    TANZANIA("TZ", 219, R.string.tanzania, -6.17221, 35.73947),
    UKRAINE("UA", 220, R.string.ukraine, 50.45466, 30.52380),
    UGANDA("UG", 221, R.string.uganda, 0.31628, 32.58219),
    UNITED_STATES("US", 222, R.string.united_states, 38.89511, -77.03637),
    URUGUAY("UY", 223, R.string.uruguay, -34.90328, -56.18816),
    UZBEKISTAN("UZ", 224, R.string.uzbekistan, 41.26465, 69.21627),
    VATICAN_CITY("VA", 225, R.string.vatican_city, 41.90268, 12.45414),
    SAINT_VINCENT_AND_THE_GRENADINES("VC", 226, R.string.saint_vincent_and_the_grenadines, 13.15527, -61.22742),
    VENEZUELA("VE", 227, R.string.venezuela, 10.48801, -66.87919),
    BRITISH_VIRGIN_ISLANDS("VG", 228, R.string.british_virgin_islands, 18.42693, -64.62079),
    US_VIRGIN_ISLANDS("VI", 229, R.string.us_virgin_islands, 18.34190, -64.93070),
    VIETNAM("VN", 230, R.string.vietnam, 21.02450, 105.84117),
    VANUATU("VU", 231, R.string.vanuatu, -17.73381, 168.32188),
    WALLIS_AND_FUTUNA("WF", 232, R.string.wallis_and_futuna, -13.28163, -176.17453),
    SAMOA("WS", 233, R.string.samoa, -13.83333, -171.76666),
    KOSOVO("XK", 234, R.string.kosovo, 42.67272, 21.16688),
    YEMEN("YE", 235, R.string.yemen, 15.35472, 44.20667),
    MAYOTTE("YT", 236, R.string.mayotte, -12.78234, 45.22878),
    SOUTH_AFRICA("ZA", 237, R.string.south_africa, -25.74486, 28.18783),
    ZAMBIA("ZM", 238, R.string.zambia, -15.40669, 28.28713),
    /**
     * ZIMBABWE closes the list with the highest index, so getByIndex finds a match only for 1
     * through 239.
     */
    ZIMBABWE("ZW", 239, R.string.zimbabwe, -17.82772, 31.05337);

    /**
     * Stored in upper case for every constant. getByCode depends on this, because it upper-cases
     * its input and then compares with equals. A lower-case code here could never be found.
     */
    private final String mCode;
    /**
     * This number is separate from ordinal(). It is set only from the constructor argument, so any
     * number saved through getIndex keeps pointing at the same country when constants are
     * reordered. It also means no two constants should share a value, since getByIndex returns the
     * first match.
     */
    private int mIndex;
    /**
     * An id from the generated R.string class, not text. The caller turns it into a localized
     * name, for example with Context.getString, so display names follow the device language while
     * the code stays fixed.
     */
    private final int mStringRes;
    /**
     * Across the table, values stay between about -54.3 and 78.3, inside the valid latitude range
     * of -90 to 90.
     */
    private final double mLatitude;
    /**
     * Across the table, values stay between about -176.2 and 179.2, inside -180 to 180. Western
     * points such as CANADA's -75.69812 are negative.
     */
    private final double mLongitude;

    /**
     * Enum constructors run once per constant while the class initializes, so all 239 entries
     * exist before the first lookup.
     */
    Country(String code, int index, int stringRes, double latitude, double longitude) {
        mCode = code;
        mIndex = index;
        mStringRes = stringRes;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * Returns the upper-case two-letter code exactly as declared, for example "GB" for
     * UNITED_KINGDOM. It is the same string getByCode matches against.
     */
    public String getCode() {
        return mCode;
    }

    /**
     * Returns the resource id, not the name. Passing it to a method that expects a plain int
     * value, instead of a resource id, would use a meaningless number.
     */
    public int getStringRes() {
        return mStringRes;
    }

    /**
     * Works the other way from getIndex: getByIndex(74) returns UNITED_KINGDOM. The cost is
     * linear, up to 239 comparisons. It does not use the index arithmetic with ordinal(), so it
     * stays correct even if the numbering stops following declaration order.
     */
    public static Country getByIndex(int index) {
        // values() returns a new array copy on every call, so each lookup allocates once. Callers
        // in tight loops may want to cache results.
        for (Country country : Country.values())
            if (country.getIndex() == index)
                return country;
        // Reached for any number outside the table, such as 0, a negative number, or 240. Callers
        // must check for null before using the result.
        return null;
    }

    /**
     * Case-insensitive lookup from a two-letter code, for example from a locale or a saved
     * setting. Only codes in the table match: "UK" returns null because the United Kingdom is
     * stored as "GB".
     */
    public static Country getByCode(String code) {
        // Uppercasing makes the match case-insensitive, so "gb" and "Gb" both find UNITED_KINGDOM.
        // No trimming is done, so " GB" finds nothing. A null code throws NullPointerException
        // here before any lookup. The conversion uses the root locale, not the device's default.
        String uppercaseCode = code.toUpperCase(Locale.ROOT);
        // Matches by equals against each code in declaration order, returning at the first hit.
        // Codes do not repeat in the table, so at most one constant can match.
        for (Country country : Country.values())
            if (uppercaseCode.equals(country.getCode()))
                return country;
        // Reached for codes of any other length, for codes not in the table, and for the empty
        // string. The result is null, not an exception.
        return null;
    }

    /**
     * Use this value, not ordinal(), when saving a country, so that getByIndex can restore it.
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns the value given in the constant's declaration unchanged. For example, JAPAN gives
     * 35.68950.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Paired with getLatitude. For example, JAPAN gives 139.69171, so the pair reads (35.68950,
     * 139.69171) in that order.
     */
    public double getLongitude() {
        return mLongitude;
    }
}
