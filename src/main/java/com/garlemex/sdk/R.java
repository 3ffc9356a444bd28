package com.garlemex.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int deezer_sdk = 2131755115;

        public static final int ssl_error_message = 2131755302;

        private string() {
        }
    }

    public static final class drawable {
        public static final int _dz_dialog_close = 2131165220;

        private drawable() {
        }
    }
}
