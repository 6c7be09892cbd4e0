package com.google.gson;

import json.JsonInput;

/**
 * Stand-in for the JSON library's type adapter: b reads one value.
 */
public abstract class A_2 {
    public abstract Object b(JsonInput input);
}
