// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector.enums;

// How files reach the game's folder: plain files, a folder grant, or a Shizuku shell
public enum InjectType {
    FILE, DOCUMENT, SHIZUKU;

    public static InjectType fromType(int type) {
        InjectType[] types = values();
        return type >= 0 && type < types.length ? types[type] : SHIZUKU;
    }
}
