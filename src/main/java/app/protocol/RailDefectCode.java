/*
 * Defines a fixed catalogue of rail-defect kinds as a Java enum, giving each kind a numeric code
 * and one or more short string aliases. Each constant's arguments go to the constructor at the
 * bottom, which keeps the code and aliases in public final fields and discards the description
 * text. Codes are assigned by hand in blocks starting at 2000, 2101, 2201 and 2301, so they do not
 * follow declaration order. Callers read the fields directly; the enum has no lookup methods of
 * its own.
 */
package app.protocol;

/**
 * The numeric value lives in the explicit code field, not in ordinal(). Inserting or reordering
 * constants shifts ordinal() for the ones after the change, but every code stays the same. Any
 * stored or transmitted value should use code, not the ordinal.
 */
public enum  RailDefectCode{
    /**
     * Each constant passes three arguments: a numeric code, a description string, and a String[]
     * of aliases. Every constant gets its own array from its own literal.
     */
    ZHELOB(2000, "Желоб", 							new String[]{"Jel_str"}),
    Way(2001, "Путевые измерения", 						new String[]{"Puti"}),

    /**
     * A constant may list several aliases, as here with three, so one kind can be reached from any
     * of several short names. Code that reads aliases must loop over the whole array, not just
     * read index 0.
     */
    Styk(2002, "Передний стык рамного рельса", 			new String[]{"Styk","StykSkr","StykSm"}),
    Ostriak(2003, "В острие остряка", 					new String[]{"Ostr","OstrSkr","OstrSm"}),
    KorenOstryakaPryamoy(2004, "В корене остряка по прямому", 	new String[]{"Kor_pr"}),
    KorenOstryakaBokovoy(2005, "В корене остря,ка по боковому", 	new String[]{"Kor_bok"}),
    SeredinaPerevodnoj(2006, "В середине переводной кривой", 			new String[]{"Ser_per","SerDv"}),
    PerednijViletKrestovynyPryamoy(2007, "Передний вылет крестовины по прямому", 	new String[]{"NKr_pr"}),
    PerednijViletKrestovynyBokovoy(2008, "Передний вылет крестовины по боковому", 	new String[]{"NKr_bk"}),
    KrestovynaPryamoy(2009, "В крестовине по прямому", 					new String[]{"Kp","KrPrSkr"}),
    KrestovynaBokovoy(2010, "В крестовине по боковому", 					new String[]{"Kb","KrBkSkr"}),
    ZadnijViletKrestovynyPryamoy(2011, "Задний вылет крестовины по прямому", 	new String[]{"HKr_pr"}),
    ZadnijViletKrestovynyBokovoy(2012, "Задний вылет крестовины по боковому", 	new String[]{"HKr_bk"}),
    OstriakPryamoy(2013, "Остряк по прямому", 											new String[]{"Iz_ost_pr"}),
    OstriakBokovoy(2014, "остряк по боковому", 											new String[]{"Iz_ost_bok"}),
    RamniyRelsPryamoy(2015, "Рамный рельс по прямому", 										new String[]{"Iz_ram_pr"}),
    RamniyRelsBokovoy(2016, "Рамный рельс по боковому", 										new String[]{"Iz_ram_bok"}),
    PonizhenieOstriak(2017, "Понижение остряка против рамного", 						new String[]{"OstryakPryamoj"}),
    /**
     * This constant and the next have identical single-element alias arrays. The alias alone
     * therefore matches both constants, and only the numeric code or the constant itself tells
     * them apart.
     */
    NeprileganijeOstryakaKRamnomu(2018, "Неприлегание остряка к рамному рельсу", 				new String[]{"Neprileganije"}),
    NeprileganijeOstryakaKPodushkam(2019, "Неприлегание остряка к подушкам", 					new String[]{"Neprileganije"}),
    /**
     * Codes 2020 to 2029 run in one unbroken sequence across the ordinate constants. Inserting a
     * constant inside this run would need a code taken from outside the 2000 block's current
     * range, here 2049 or above.
     */
    OrdinataStart(2020, "Ордината в корне остряка", 										new String[]{"OrStart"}),
    Ordinata2m(2021, "Ордината в 2 м от корня остряка", 									new String[]{"Or2m"}),
    Ordinata4m(2022, "Ордината в 4 м от корня остряка", 									new String[]{"Or4m"}),
    Ordinata6m(2023, "Ордината в 6 м от корня остряка", 									new String[]{"Or6m"}),
    Ordinata8m(2024, "Ордината в 8 м от корня остряка", 									new String[]{"Or8m"}),
    Ordinata10m(2025, "Ордината в 10 м от корня остряка", 								new String[]{"Or10m"}),
    Ordinata12m(2026, "Ордината в 12 м от корня остряка", 								new String[]{"Or12m"}),
    Ordinata14m(2027, "Ордината в 14 м от корня остряка", 								new String[]{"Or14m"}),
    Ordinata16m(2028, "Ордината в 16 м от корня остряка", 								new String[]{"Or16m"}),
    OrdinataEnd(2029, "Ордината в конце", 												new String[]{"OrEnd"}),
    KrestovynaSerdechnyk(2030, "Износ сердечника крестовины", 							new String[]{"Kser"}),
    KrestovynaUsovykPryamoy(2031, "Износ усовика крестовины по прямому", 						new String[]{"KusPr"}),
    KrestovynaUsovykBokovoy(2032, "Износ усовика крестовины по боковому", 						new String[]{"KusBok"}),

    /**
     * Codes 2033 to 2048 alternate between a Pr alias and a Bok alias for each section value. Each
     * odd code is the Pr variant and the following even code is the Bok variant, for example 2033
     * and 2034.
     */
    OstriakPrP0(2033, "Понижение остряка в острие по прямому", 		    new String[]{"OstrPrP0"}),
    OstriakBokP0(2034, "Понижение остряка в острие по боковому", 		    new String[]{"OstrBokP0"}),
    OstriakPrP5(2035, "Понижение остряка в сечении 5мм по прямому", 	    new String[]{"OstrPrP5"}),
    OstriakBokP5(2036, "Понижение остряка в сечении 5мм по боковому", 	    new String[]{"OstrBokP5"}),
    OstriakPrP10(2037, "Понижение остряка в сечении 10мм по прямому", 	    new String[]{"OstrPrP10"}),
    OstriakBokP10(2038, "Понижение остряка в сечении 10мм по боковому", 	new String[]{"OstrBokP10"}),
    OstriakPrP15(2039, "Понижение остряка в сечении 15мм по прямому", 	    new String[]{"OstrPrP15"}),
    OstriakBokP15(2040, "Понижение остряка в сечении 15мм по боковому", 	new String[]{"OstrBokP15"}),
    OstriakPrP20(2041, "Понижение остряка в сечении 20мм по прямому", 	    new String[]{"OstrPrP20"}),
    OstriakBokP20(2042, "Понижение остряка в сечении 20мм по боковому", 	new String[]{"OstrBokP20"}),
    OstriakPrP50(2043, "Понижение остряка в сечении 50мм и более по прямому", 	    new String[]{"OstrPrP50"}),
    OstriakBokP50(2044, "Понижение остряка в сечении 50мм и более по боковому", 	new String[]{"OstrBokP50"}),

    OstriakPrS20(2045, "Боковой износ остряка в сечении, где ширина головки 20 мм по прямому", 	                new String[]{"OstrPrS20"}),
    OstriakBokS20(2046, "Боковой износ остряка в сечении, где ширина головки 20 мм по боковому", 		            new String[]{"OstrBokS20"}),
    OstriakPrS50(2047, "Боковой износ остряка в сечении, где ширина головки 50 мм по прямому", 	                new String[]{"OstrPrS50"}),
    OstriakBokS50(2048, "Боковой износ остряка в сечении, где ширина головки 50 мм по боковому", 		            new String[]{"OstrBokS50"}),


    /**
     * The 2049 to 2100 range is skipped; this block starts at 2101. Code is a long set per
     * constant, so gaps between blocks are allowed and impose no ordering constraint.
     */
    KorenOstryakaLevyj(2101, "В корне остряка (левое направление)", 	                    new String[]{"KorSml"}),
    KorenOstryakaPravyj(2102, "В корне остряка (правое направление)", 	                    new String[]{"KorSmr"}),
    SeredinaPerevodnojLevyj(2103, "Середина переводной кривой (левое направление)", 	    new String[]{"SerSml"}),
    SeredinaPerevodnojPravyj(2104, "Середина переводной кривой (правое направление)", 	    new String[]{"SerSmr"}),
    PerednijViletKrestovynyLevyj(2105, "Передний вылет крестовины (левое направление", 	    new String[]{"NKrSml"}),
    PerednijViletKrestovynyPravyj(2106, "Передний вылет крестовины (правое направление", 	new String[]{"NKrSmr"}),
    ZadnyjViletKrestovynyLevyj(2107, "Задний вылет крестовины (левое направление", 	        new String[]{"HKrSml"}),
    ZadnyjViletKrestovynyPravyj(2108, "Задний вылет крестовины (правое направление)", 	    new String[]{"HKrSmr"}),
    KrestovynaLevyj(2109, "В крестовине (левое направление)", 	                                new String[]{"KSml"}),
    KrestovynaPravyj(2110, "В крестовине (правое направление)", 	                            new String[]{"KSmr"}),

    /**
     * The 2201 block comes in groups of four per position: Pr/A, Bk/A, Pr/B, Bk/B, as the aliases
     * show. Within each group the codes rise by one in that order, e.g. 2201 to 2204 here.
     */
    StykPryamoyA(2201, "Предний стык рамного рельс (А прямое направление)", 	                                                        new String[]{"StykPrDvA"}),
    StykBokovoyA(2202, "Предний стык рамного рельс (А боковое направление)", 	                                                        new String[]{"StykBkDvA"}),
    StykPryamoyB(2203, "Предний стык рамного рельс (B прямое направление)", 	                                                        new String[]{"StykPrDvB"}),
    StykBokovoyB(2204, "Предний стык рамного рельс (B боковое направление)", 	                                                        new String[]{"StykBkDvB"}),

    OstryakPryamoyA(2205, "У остряка (А прямое направление)", 	                                                                        new String[]{"OstrPrDvA"}),
    OstryakBokovoyA(2206, "У остряка (А боковое направление)", 	                                                                    new String[]{"OstrBkDvA"}),
    OstryakPryamoyB(2207, "У остряка (B прямое направление)", 	                                                                        new String[]{"OstrPrDvB"}),
    OstryakBokovoyB(2208, "У остряка (B боковое направление)", 	                                                                        new String[]{"OstrBkDvB"}),

    KorenOstryakaPryamoyA(2209, "В корне остряка (А прямое направление)", 	                                                            new String[]{"KorPrDvA"}),
    KorenOstryakaBokovoyA(2210, "В корне остряка (А боковое направление)", 	                                                            new String[]{"KorBkDvA"}),
    KorenOstryakaPryamoyB(2211, "В корне остряка (B прямое направление)", 	                                                            new String[]{"KorPrDvB"}),
    KorenOstryakaBokovoyB(2212, "В корне остряка (B боковое направление)", 	                                                            new String[]{"KorBkDvB"}),

    ZadnyjViletKrestovynyPryamoyA(2213, "Задний вылет крестовины (А прямое направление)", 	                                            new String[]{"HKrPrDvA"}),
    ZadnyjViletKrestovynyBokovoyA(2214, "Задний вылет крестовины (А боковое направление)", 	                                            new String[]{"HKrBkDvA"}),
    ZadnyjViletKrestovynyPryamoyB(2215, "Задний вылет крестовины (B прямое направление)", 	                                            new String[]{"HKrPrDvB"}),
    ZadnyjViletKrestovynyBokovoyB(2216, "Задний вылет крестовины (B боковое направление)", 	                                            new String[]{"HKrBkDvB"}),

    KrestovynaPryamoyA(2217, "В крестовине (А прямое направление)", 	                                                                new String[]{"KPrDvA"}),
    KrestovynaBokovoyA(2218, "В крестовине (А боковое направление)", 	                                                                new String[]{"KBkDvA"}),
    KrestovynaPryamoyB(2219, "В крестовине (B прямое направление)", 	                                                                new String[]{"KPrDvB"}),
    KrestovynaBokovoyB(2220, "В крестовине (B боковое направление)", 	                                                                new String[]{"KBkDvB"}),

    /**
     * The 2301 block holds paired entries numbered 1 and 2 for each side and letter. The aliases
     * encode L or R, G1 or G2, and A or B, e.g. NKrLG1A at 2301 and NKrLG2A at 2302.
     */
    PerednyjViletKrestovynyLevyjA1(2301, "Передний вылет крестовины №1 (А левое направление)", 	                                    new String[]{"NKrLG1A"}),
    PerednyjViletKrestovynyLevyjA2(2302, "Передний вылет крестовины №2 (А левое направление)", 	                                    new String[]{"NKrLG2A"}),
    PerednyjViletKrestovynyPravyjA1(2303, "Передний вылет крестовины №1 (A правое направление)", 	                                    new String[]{"NKrRG1A"}),
    PerednyjViletKrestovynyPravyjA2(2304, "Передний вылет крестовины №2 (A правое направление)", 	                                    new String[]{"NKrRG2A"}),
    PerednyjViletKrestovynyLevyjB1(2305, "Передний вылет крестовины №1 (B левое направление)", 	                                    new String[]{"NKrLG1B"}),
    PerednyjViletKrestovynyLevyjB2(2306, "Передний вылет крестовины №2 (B левое направление)", 	                                    new String[]{"NKrLG2B"}),
    PerednyjViletKrestovynyPravyjB1(2307, "Передний вылет крестовины №1 (B правое направление)", 	                                    new String[]{"NKrRG1B"}),
    PerednyjViletKrestovynyPravyjB2(2308, "Передний вылет крестовины №2 (B правое направление)", 	                                    new String[]{"NKrRG2B"}),

    /**
     * The constant names here pair Pravyj with an alias containing L, and Levyj with one
     * containing R. Anything keyed on the alias or code sees the alias's letter, not the constant
     * name.
     */
    ZadnyjViletKrestovynyPravyjA(2309, "Задний вылет крестовины (А левое направление)", 	                                    new String[]{"HKrLGA"}),
    ZadnyjViletKrestovynyLevyjA(2310, "Задний вылет крестовины (А правое направление)", 	                                    new String[]{"HKrRGA"}),
    ZadnyjViletKrestovynyPravyjB(2311, "Задний вылет крестовины (B левое направление)", 	                                    new String[]{"HKrLGB"}),
    ZadnyjViletKrestovynyLevyjB(2312, "Задний вылет крестовины (B правое направление)", 	                                    new String[]{"HKrRGB"}),
    KrestovynaPravyjA(2313, "В крестовине (А правое направление)", 	                                    new String[]{"KRGA"}),
    KrestovynaLevyjA(2314, "В крестовине (А левое направление)", 	                                    new String[]{"KLGA"}),
    KrestovynaPravyjB(2315, "В крестовине (B правое направление)", 	                                    new String[]{"KRGB"}),
    KrestovynaLevyjB(2316, "В крестовине (B левое направление)", 	                                    new String[]{"KLGB"}),
    /**
     * The final three constants use codes 2317 to 2319, continuing the 2301 block without a gap.
     * Each has a single-element alias array.
     */
    PODUKLONKA_L(2317, "Подуклонка левого рельса",                                                      new String[]{"PodL"}),
    PODUKLONKA_R(2318, "Подуклонка правого рельса",                                                     new String[]{"PodR"}),
    /**
     * The semicolon after the last constant ends the constant list. The fields and constructor
     * declared below apply to every constant above.
     */
    PODUKLONKA(2319,   "Возвышение рельс",                                                              new String[]{"Pod"});

    /**
     * Holds the code passed as the first constructor argument. It is final and set once per
     * constant when the enum class initialises.
     */
    public final long code;
    /**
     * Holds the array passed as the third constructor argument. The reference is final, but the
     * array's elements can still be assigned through this public field.
     */
    public final String[]  aliases;

    // The description is accepted but not stored.
    RailDefectCode(long code, String description, String[] aliases){
        // Stores the code exactly as given. The constructor performs no range or uniqueness check,
        // so every code value rests on the constant declarations above.
        this.code = code;
        // Stores the array reference as passed, without copying. This field is the same array
        // object created by that constant's literal.
        this.aliases = aliases;
    }
}
