package com.brirolor.mobileapi.base;

public final class R {
}
