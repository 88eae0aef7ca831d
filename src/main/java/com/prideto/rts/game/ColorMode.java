package com.prideto.rts.game;

/**
 * How team colour goes into an image: pureGreen replaces the key colour 0xFF00FF00, hueAdd turns
 * the hue of every coloured pixel by the team colour's hue minus green's.
 */
public enum ColorMode {
   pureGreen,
   hueAdd
}
