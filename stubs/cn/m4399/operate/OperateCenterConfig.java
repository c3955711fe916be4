// Stand-in for the 4399 operate center's settings and their builder.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    final String gameKey;

    OperateCenterConfig(String gameKey) {
        this.gameKey = gameKey;
    }

    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE, POPLOGOSTYLE_TWO, POPLOGOSTYLE_THREE, POPLOGOSTYLE_FOUR
    }

    public enum PopWinPosition {
        POS_LEFT
    }

    public static class Builder {
        private String gameKey;

        public Builder(Context context) {
        }

        /**
         * Every setter but setGameKey ignores its argument here, while the SDK's builder keeps
         * these settings in the config.
         */
        public Builder setDebugEnabled(boolean debug) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSupportExcess(boolean support) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public OperateCenterConfig build() {
            return new OperateCenterConfig(gameKey);
        }
    }
}
