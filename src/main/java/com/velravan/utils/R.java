package com.velravan.utils;

public final class R {
}
