package com.prideto.rts.gameFramework.utility;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream that carries the name of the file it reads, for messages.
 */
public class NamedInputStream extends FilterInputStream {
   public String name;

   public NamedInputStream(InputStream in, String name) {
      super(in);
      this.name = name;
   }
}
