/*
 * Lists the selectable palettes. Each palette is tied to a lowercase name that serves both as its
 * lookup key and as its localisation key.
 */
package obtator.jtscomponents.plaf;

import obtator.ji18n.I18n;

/**
 * Names of the colour palettes a user can pick.
 */
public interface IPalletManager {
    /**
     * The lowercase names are both the lookup keys for getPalette and the I18n keys for the displayed
     * text.
     */
    enum Palette {
        DARK("dark"),
        LIGHT("light"),
        CLASSIC("classic");
    
        public String paletteName(){
            return m_name;
        }

        private final String m_name;

        /**
         * Stores the key unchanged; only toString translates it.
         */
        Palette(String name){
            m_name = name;
        }

        @Override
        public String toString(){
            // Gives the localized label, while paletteName keeps the stable key.
            return I18n.getString(m_name);
        }

        /**
         * Exact, case-sensitive match on the name. Returns null when no palette matches.
         */
        public static Palette getPalette(String p){
            String key = ThemeManager.getKey();
            Palette ret = null;
            String keyCopy = key;
            Palette[] palettes = values();
            int length = palettes.length;
                    int index = 0;
                    while (index < length) {
                Palette palette = palettes[index];
                if (keyCopy == null) {
                    continue;
                }
                            // The comparison is exact and case-sensitive: "dark" matches DARK,
                            // while "Dark" matches nothing and leaves ret null.
                            if (palette.paletteName().equals(p)){
                                    ret = palette;
                                    break;
                            }
                            ++index;
                            }
            return ret;
        }
    }
}
