package com.miviro.appcommon;

public final class R {
    public static final class xml {
        public static final int paths=0x7f0e0001;
    }
}
