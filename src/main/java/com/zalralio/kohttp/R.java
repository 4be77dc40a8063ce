package com.zalralio.kohttp;

public final class R {

}
