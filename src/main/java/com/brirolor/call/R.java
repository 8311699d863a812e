package com.brirolor.call;

public final class R {
}
