package com.brirolor.http;

public final class R{
}
