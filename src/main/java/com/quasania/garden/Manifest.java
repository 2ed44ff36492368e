package com.quasania.garden;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quasania.garden.permission.C2D_MESSAGE";
    }
}
