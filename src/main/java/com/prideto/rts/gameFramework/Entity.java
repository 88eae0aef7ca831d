package com.prideto.rts.gameFramework;

import com.prideto.rts.gameFramework.io.DataReader;
import com.prideto.rts.gameFramework.io.DataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Root of every object in the world. Position is in world pixels; posZ is the height above ground,
 * so sprites are drawn at posY - posZ. entities holds every live (non-prototype) one until onRemove.
 */
public abstract class Entity {
   public static ArrayList<Entity> entities = new ArrayList<Entity>();
   public float posX;
   public float posY;
   public float posZ;
   public int frameWidth;
   public int frameHeight;
   public float halfWidth;
   public float halfHeight;

   /**
    * isPrototype marks a template or preview instance; the unit lists leave those out.
    */
   public Entity(boolean isPrototype) {
      if (!isPrototype) {
         entities.add(this);
      }
   }

   public void setFrameWidth(int width) {
      this.frameWidth = width;
      this.halfWidth = width / 2.0F;
   }

   public void setFrameHeight(int height) {
      this.frameHeight = height;
      this.halfHeight = height / 2.0F;
   }

   public void update(float deltaSpeed) {
   }

   public void onRemove() {
      entities.remove(this);
   }

   public void writeState(DataWriter writer) throws IOException {
      writer.writeFloat(this.posX);
      writer.writeFloat(this.posY);
      writer.writeFloat(this.posZ);
   }

   public void readState(DataReader reader) throws IOException {
      this.posX = reader.stream.readFloat();
      this.posY = reader.stream.readFloat();
      this.posZ = reader.stream.readFloat();
   }

   /**
    * Returns true when something was drawn.
    */
   public boolean draw(float deltaSpeed) {
      return false;
   }

   public void drawStatus(float deltaSpeed) {
   }

   public void drawBelow(float deltaSpeed) {
   }

   public void drawSelectionRing(float deltaSpeed) {
   }

   /**
    * Draws the zoomed-out icon; false when the object has none and must be drawn normally.
    */
   public boolean drawIcon() {
      return false;
   }

   public boolean isVisibleTo(Game game) {
      return game.viewRect.contains((int)this.posX, (int)this.posY);
   }
}
