package com.prideto.rts.gameFramework.io;

/**
 * What DataReader.readUnit does with an id that matches no unit: warn logs it and gives null,
 * error throws.
 */
public enum ReadMode {
   warn,
   error
}
