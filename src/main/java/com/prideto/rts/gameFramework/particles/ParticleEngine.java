/*
 * Keeps live particles in one list and dead ones in a spare pool. emit takes a spare particle or
 * allocates one, resets it to defaults and adds it; each helper then sets colour, life, scale and
 * speed on the result. update ages and moves every particle and returns dead ones to the pool;
 * draw and drawScreen then render the live list by layer. emit can return null, so the helpers
 * check before setting fields; the explosion's fireball is critical and is used unchecked.
 */
package com.prideto.rts.gameFramework.particles;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameGraphics;

import java.util.ArrayList;

/**
 * The particle effects of the game (game.effects): particles are made through emit and its helpers,
 * move and fade in update and are drawn through game.graphics.
 */
public class ParticleEngine {
   public static final int DISK = 0;
   public static final int STREAK = 1;
   public static final int RING = 2;
   /**
    * Caps only non-critical emits; critical particles are still added, so the list can grow past
    * this.
    */
   public static final int MAX_PARTICLES = 600;
   /**
    * Colours of the command markers, imageIndex 8 to 13: move, attack, repair, load, reclaim, wake.
    */
   static final int[] MARKER_COLORS = {0xFF40FF40, 0xFFFF4040, 0xFFFFFF40, 0xFF40C0FF, 0xFFC060FF, 0xFFE0F0FF};
   /**
    * The effects setting: particles of a higher detail are not made.
    */
   public ParticleDetail detail = ParticleDetail.high;
   public ArrayList<Particle> particles = new ArrayList<Particle>();
   /**
    * Filled by update and emptied by emit, so steady effects reuse objects instead of allocating.
    */
   private final ArrayList<Particle> spare = new ArrayList<Particle>();
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   /**
    * Additive particles draw with ADD blending, so overlapping flashes brighten rather than cover
    * each other.
    */
   private final PorterDuffXfermode addMode = new PorterDuffXfermode(PorterDuff.Mode.ADD);

   /**
    * A new particle at the point, or null when the detail setting or the particle limit leaves it
    * out. onTop particles are drawn above the units.
    */
   public Particle emit(float x, float y, float z, ParticleType type, boolean onTop, ParticleDetail detail) {
      // critical skips both tests. Otherwise detail is compared by ordinal: with the setting at
      // low (1), a high particle (2) is refused while verylow and low pass.
      if (detail != ParticleDetail.critical && (detail.ordinal() > this.detail.ordinal() || this.particles.size() >= MAX_PARTICLES)) {
         return null;
      }
      // Taking the last spare makes the removal constant time.
      Particle p = this.spare.isEmpty() ? new Particle() : this.spare.remove(this.spare.size() - 1);
      p.reset(x, y, z, type, onTop);
      // With fadeSpeed 4 over 200 ticks, fade = 4 * life / 200 drops below 1 only when life < 50,
      // so blood stays fully visible for its first 150 ticks.
      if (type == ParticleType.blood) {
         p.color = 0xFF900000;
         p.life = 200.0F;
         p.maxLife = p.life;
         p.startScale = 2.0F;
         p.endScale = 3.0F;
         p.fadeSpeed = 4.0F;
      }
      this.particles.add(p);
      return p;
   }

   /**
    * A round flash of the colour (argb), drawn above the units.
    */
   public Particle addFlash(float x, float y, float z, int color) {
      Particle p = this.emit(x, y, z, ParticleType.custom, true, ParticleDetail.low);
      if (p != null) {
         p.color = color;
         p.additive = true;
         p.life = 8.0F;
         // maxLife has to follow life: update and getDrawAlpha divide by it, and leaving the
         // default 30 would skew the scale curve and the fade.
         p.maxLife = p.life;
         p.startScale = 2.5F;
         p.endScale = 0.5F;
      }
      return p;
   }

   /**
    * A muzzle streak along the angle (degrees): the blast of a shot.
    */
   public Particle addFlash(float x, float y, float z, float angle) {
      Particle p = this.emit(x, y, z, ParticleType.custom, true, ParticleDetail.low);
      if (p != null) {
         p.imageIndex = STREAK;
         p.angle = angle;
         p.color = 0xFFFFE0A0;
         p.additive = true;
         p.life = 6.0F;
         p.maxLife = p.life;
         p.startScale = 1.5F;
         p.endScale = 0.7F;
         // Drifts half a pixel per tick along the angle for its 6 ticks.
         p.xSpeed = MathUtil.cos(angle) * 0.5F;
         p.ySpeed = MathUtil.sin(angle) * 0.5F;
      }
      return p;
   }

   /**
    * Grey smoke drifting along the angle (degrees).
    */
   public Particle addSmoke(float x, float y, float z, float angle) {
      Particle p = this.emit(x, y, z, ParticleType.custom, false, ParticleDetail.low);
      if (p != null) {
         p.color = 0xFF808080;
         p.alpha = 0.6F;
         p.life = 60.0F;
         p.maxLife = p.life;
         p.startScale = 1.0F;
         p.endScale = 3.0F;
         p.xSpeed = MathUtil.cos(angle) * 0.2F;
         p.ySpeed = MathUtil.sin(angle) * 0.2F;
      }
      return p;
   }

   public void createExplosion(float x, float y, float z) {
      this.createExplosion(x, y, z, ExplosionSize.normal);
   }

   /**
    * A fireball with sparks and smoke, scaled by size.
    */
   public void createExplosion(float x, float y, float z, ExplosionSize size) {
      // verysmall 0.5, small 0.8, normal 1.2, any other size 2.0.
      float scale = size == ExplosionSize.verysmall ? 0.5F : size == ExplosionSize.small ? 0.8F : size == ExplosionSize.normal ? 1.2F : 2.0F;
      // Critical, so emit never returns null here and the fields can be set directly.
      Particle fire = this.emit(x, y, z, ParticleType.custom, true, ParticleDetail.critical);
      fire.color = 0xFFFFA030;
      fire.additive = true;
      fire.life = 20.0F;
      fire.maxLife = fire.life;
      fire.startScale = 4.0F * scale;
      fire.endScale = 1.0F * scale;
      // Truncated: verysmall gives 3, small 4 (from 4.8), normal 7 (from 7.2), larger 12; each
      // pass adds up to one spark and one smoke.
      int count = (int)(6.0F * scale);
      for (int i = 0; i < count; ++i) {
         float angle = MathUtil.randomRange(0.0F, 360.0F);
         float speed = MathUtil.randomRange(0.3F, 1.2F) * scale;
         Particle spark = this.emit(x, y, z, ParticleType.custom, true, ParticleDetail.low);
         if (spark != null) {
            spark.imageIndex = STREAK;
            spark.angle = angle;
            spark.color = 0xFFFFD060;
            spark.additive = true;
            spark.life = MathUtil.randomRange(10.0F, 20.0F);
            spark.maxLife = spark.life;
            spark.xSpeed = MathUtil.cos(angle) * speed;
            spark.ySpeed = MathUtil.sin(angle) * speed;
         }
         // The smoke is jittered up to 4 * scale pixels and drifts along the spark's angle; its
         // scales are widened after addSmoke has set its defaults.
         Particle smoke = this.addSmoke(x + MathUtil.randomRange(-4.0F, 4.0F) * scale, y + MathUtil.randomRange(-4.0F, 4.0F) * scale, z, angle);
         if (smoke != null) {
            smoke.startScale = 1.5F * scale;
            smoke.endScale = 4.0F * scale;
         }
      }
   }

   /**
    * A ring of spray where something falls into water.
    */
   public void createSplash(float x, float y, float angle) {
      // At height 0 and not on top, so the ring lies under the units.
      Particle ring = this.emit(x, y, 0.0F, ParticleType.custom, false, ParticleDetail.low);
      if (ring != null) {
         ring.imageIndex = RING;
         ring.color = 0xFFD0E8FF;
         ring.life = 40.0F;
         ring.maxLife = ring.life;
         ring.startScale = 0.5F;
         ring.endScale = 3.0F;
      }
      for (int i = 0; i < 6; ++i) {
         // The ±180 degree spread covers the whole circle around angle; drops are high detail, so
         // they appear only at the high setting.
         float a = angle + MathUtil.randomRange(-180.0F, 180.0F);
         Particle drop = this.emit(x, y, 0.0F, ParticleType.custom, true, ParticleDetail.high);
         if (drop != null) {
            drop.color = 0xFFE8F4FF;
            drop.life = 25.0F;
            drop.maxLife = drop.life;
            drop.startScale = 0.8F;
            drop.endScale = 0.3F;
            drop.xSpeed = MathUtil.cos(a) * 0.6F;
            drop.ySpeed = MathUtil.sin(a) * 0.6F;
         }
      }
   }

   /**
    * A line between two points that fades over its life.
    */
   public Particle spawnBeam(float x1, float y1, float z1, float x2, float y2, float z2) {
      // verylow, so the beam is made at every setting unless the list is full.
      Particle p = this.emit(x1, y1, z1, ParticleType.custom, true, ParticleDetail.verylow);
      if (p != null) {
         p.beam = true;
         p.endX = x2;
         p.endY = y2;
         p.endHeight = z2;
         p.color = 0xFFFF5050;
         p.additive = true;
      }
      return p;
   }

   /**
    * Iterating backwards makes the swap-removal work: the particle moved into slot i comes from a
    * higher index, already updated this tick, so none is updated twice or skipped. The swap
    * changes list order, and with it the draw order.
    */
   public void update(float delta) {
      for (int i = this.particles.size() - 1; i >= 0; --i) {
         Particle p = this.particles.get(i);
         p.update(delta);
         if (p.dead) {
            int last = this.particles.size() - 1;
            this.particles.set(i, this.particles.get(last));
            this.particles.remove(last);
            this.spare.add(p);
         }
      }
   }

   /**
    * Draws the world particles of one layer: onTop false before the units, true after them. The
    * graphics are in view-relative world units.
    */
   public void draw(float delta, boolean onTop) {
      Game game = Game.getInstance();
      int count = this.particles.size();
      for (int i = 0; i < count; ++i) {
         Particle p = this.particles.get(i);
         if (p.onTop == onTop && !p.screenSpace) {
            // drawParticle subtracts the view origin to get view-relative world units.
            this.drawParticle(game.graphics, p, game.viewX, game.viewY);
         }
      }
   }

   /**
    * Draws the screen-space particles (minimap markers); the graphics are in screen pixels.
    */
   public void drawScreen(float delta) {
      GameGraphics graphics = Game.getInstance().graphics;
      int count = this.particles.size();
      for (int i = 0; i < count; ++i) {
         Particle p = this.particles.get(i);
         if (p.screenSpace) {
            // A zero view origin keeps the particle's coordinates as screen pixels.
            this.drawParticle(graphics, p, 0.0F, 0.0F);
         }
      }
   }

   private void drawParticle(GameGraphics graphics, Particle p, float viewX, float viewY) {
      // Marker frames take their colour from MARKER_COLORS and ignore p.color.
      int color = p.imageIndex >= 8 && p.imageIndex <= 13 ? MARKER_COLORS[p.imageIndex - 8] : p.color;
      this.paint.setColor(color);
      // setColor sets the colour's own alpha, which this then scales: addSmoke (alpha 0.6,
      // fadeSpeed 1) at half life gives 0.6 * 0.5 * 255, about 76.
      this.paint.setAlpha((int)(p.getDrawAlpha() * (color >>> 24)));
      this.paint.setXfermode(p.additive ? this.addMode : null);
      float x = p.x - viewX;
      // Height lifts the point up the screen.
      float y = p.y - viewY - p.height;
      if (p.beam) {
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeWidth(2.0F * p.scale);
         graphics.drawLine(x, y, p.endX - viewX, p.endY - viewY - p.endHeight, this.paint);
      } else if (p.imageIndex == STREAK) {
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeWidth(2.0F * p.scale);
         // The streak runs 6 * scale pixels from the point along its angle.
         float length = 6.0F * p.scale;
         graphics.drawLine(x, y, x + MathUtil.cos(p.angle) * length, y + MathUtil.sin(p.angle) * length, this.paint);
      } else if (p.imageIndex == RING || p.imageIndex >= 8 && p.imageIndex <= 12) {
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeWidth(2.0F);
         graphics.drawCircle(x, y, 6.0F * p.scale, this.paint);
      } else {
         this.paint.setStyle(Paint.Style.FILL);
         graphics.drawCircle(x, y, 3.0F * p.scale, this.paint);
      }
   }
}
