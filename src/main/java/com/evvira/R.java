package com.evvira;

public final class R {
}
