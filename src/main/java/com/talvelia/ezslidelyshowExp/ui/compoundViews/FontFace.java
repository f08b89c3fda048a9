/*
 * Lists the bundled fonts. Each constant returns its file path relative to the assets folder,
 * which the text views pass to Typeface.createFromAsset. EZTextView and EZEditText pick a constant
 * by its ordinal from an XML integer, so inserting or reordering constants changes which font
 * existing layouts get. A path that does not match an asset makes createFromAsset fail at load
 * time. Some file names contain spaces, and these must match the asset names exactly.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

public enum FontFace {
    RobotoBold {
        @Override
        public String getAssetPath() {
            return "fonts/Roboto-Bold.ttf";
        }
    },
    RobotoLight {
        @Override
        public String getAssetPath() {
            return "fonts/Roboto-Light.ttf";
        }
    },
    RobotoMedium {
        @Override
        public String getAssetPath() {
            return "fonts/Roboto-Medium.ttf";
        }
    },
    RobotoRegular {
        @Override
        public String getAssetPath() {
            return "fonts/Roboto-Regular.ttf";
        }
    },
    AmaticBold {
        @Override
        public String getAssetPath() {
            return "fonts/Amatic-Bold.ttf";
        }
    },
    ArvoBold {
        @Override
        public String getAssetPath() {
            return "fonts/Arvo-Bold.ttf";
        }
    },
    Blackout {
        @Override
        public String getAssetPath() {
            return "fonts/Blackout Two AM.ttf";
        }
    },
    BoogalooRegular {
        @Override
        public String getAssetPath() {
            return "fonts/Boogaloo-Regular.otf";
        }
    },
    CherrySwash {
        @Override
        public String getAssetPath() {
            return "fonts/CherrySwash-Regular.otf";
        }
    },
    Chunk {
        @Override
        public String getAssetPath() {
            return "fonts/Chunk_0.ttf";
        }
    },
    LeagueGothic {
        @Override
        public String getAssetPath() {
            return "fonts/League Gothic_0.otf";
        }
    },
    Pacifico {
        @Override
        public String getAssetPath() {
            return "fonts/Pacifico_0.ttf";
        }
    };

    /**
     * Each constant overrides this, so adding a constant requires a path.
     */
    public abstract String getAssetPath();
}
