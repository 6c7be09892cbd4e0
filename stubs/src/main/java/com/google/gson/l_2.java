package com.google.gson;

/**
 * Stand-in for the JSON library's entry class (renamed by the shrinker).
 */
public class l_2 {
}
