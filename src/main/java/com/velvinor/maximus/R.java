package com.velvinor.maximus;

public final class R {
}
