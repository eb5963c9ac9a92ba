package com.melriza.yourschool.Utils;

public class StringBuilderFactory {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
