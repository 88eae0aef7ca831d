package com.prideto.rts.gameFramework.particles;

/**
 * One effect particle. Position in world pixels (screen pixels when screenSpace), height above
 * ground, speeds in pixels per tick. life counts down from maxLife; the particle ends at 0.
 */
public class Particle {
   public ParticleType type;
   public float x;
   public float y;
   public float height;
   public float xSpeed;
   public float ySpeed;
   public float life;
   public float maxLife;
   /**
    * Drawn size factor. With animateScale it goes from startScale (through midScale when that is
    * not negative) to endScale over the life; otherwise it grows by growth per tick.
    */
   public float scale;
   public float startScale;
   public float midScale;
   public float endScale;
   public boolean animateScale;
   public float growth;
   public float alpha;
   /**
    * With fadeOut the alpha falls over the last 1/fadeSpeed of the life.
    */
   public boolean fadeOut;
   public float fadeSpeed;
   public int color;
   /**
    * The shape drawn: ParticleEngine.DISK, STREAK, RING, or a marker frame (8 move, 9 attack, 10
    * repair, 11 load, 12 reclaim) or 13 (wake).
    */
   public int imageIndex;
   /**
    * Direction in degrees, for streaks.
    */
   public float angle;
   public boolean additive;
   public boolean screenSpace;
   public boolean onTop;
   /**
    * A beam is a line from (x, y, height) to (endX, endY, endHeight).
    */
   public boolean beam;
   public float endX;
   public float endY;
   public float endHeight;
   public boolean dead;

   void reset(float x, float y, float height, ParticleType type, boolean onTop) {
      this.type = type;
      this.x = x;
      this.y = y;
      this.height = height;
      this.xSpeed = 0.0F;
      this.ySpeed = 0.0F;
      this.life = 30.0F;
      this.maxLife = 30.0F;
      this.scale = 1.0F;
      this.startScale = 1.0F;
      this.midScale = -1.0F;
      this.endScale = 1.0F;
      this.animateScale = true;
      this.growth = 0.0F;
      this.alpha = 1.0F;
      this.fadeOut = true;
      this.fadeSpeed = 1.0F;
      this.color = 0xFFFFFFFF;
      this.imageIndex = ParticleEngine.DISK;
      this.angle = 0.0F;
      this.additive = false;
      this.screenSpace = false;
      this.onTop = onTop;
      this.beam = false;
      this.dead = false;
   }

   void update(float delta) {
      this.life -= delta;
      if (this.life <= 0.0F) {
         this.dead = true;
         return;
      }
      this.x += this.xSpeed * delta;
      this.y += this.ySpeed * delta;
      if (this.animateScale) {
         float t = 1.0F - this.life / this.maxLife;
         if (this.midScale < 0.0F) {
            this.scale = this.startScale + (this.endScale - this.startScale) * t;
         } else if (t < 0.5F) {
            this.scale = this.startScale + (this.midScale - this.startScale) * t * 2.0F;
         } else {
            this.scale = this.midScale + (this.endScale - this.midScale) * (t - 0.5F) * 2.0F;
         }
      } else {
         this.scale += this.growth * delta;
      }
   }

   /**
    * The alpha to draw with, 0..1.
    */
   float getDrawAlpha() {
      if (!this.fadeOut) {
         return this.alpha;
      }
      float fade = this.fadeSpeed * this.life / this.maxLife;
      return fade < 1.0F ? this.alpha * fade : this.alpha;
   }
}
