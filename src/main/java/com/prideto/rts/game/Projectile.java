package com.prideto.rts.game;

import android.graphics.Paint;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.ExplosionSize;
import com.prideto.rts.game.units.MoveType;
import com.prideto.rts.gameFramework.Game;
import com.prideto.rts.gameFramework.MathUtil;
import com.prideto.rts.gameFramework.graphics.GameImage;

import java.util.ArrayList;

/**
 * A shot in flight. It flies at its target unit (following it), at a target projectile (an
 * interceptor), or else at the point targetX/targetY; on arrival it deals damage to the target
 * and areaDamage to the enemy units within areaRadius. It ends on impact, when destroyed, or
 * when its lifetime is over (a shot at a unit then hits it, a shell bursts where it is).
 * Game's frame loop runs updateAll and drawAll over activeProjectiles.
 */
public class Projectile {
   public static ArrayList<Projectile> activeProjectiles = new ArrayList<Projectile>();
   static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public BaseUnit2 source;
   public Team team;
   public float posX;
   public float posY;
   public float posZ;
   /**
    * Where the shot left the weapon; the trail never reaches back past it.
    */
   public float originX;
   public float originY;
   public BaseUnit2 target;
   public Projectile targetProjectile;
   public float targetX;
   public float targetY;
   /**
    * Pixels per tick.
    */
   public float speed = 3.0F;
   /**
    * A shot that starts slow speeds up toward this, 0.1 per tick (0: constant speed).
    */
   public float maxSpeed;
   /**
    * Ticks of flight before the shot ends.
    */
   public float lifetime = 60.0F;
   public float age;
   public float damage;
   public float areaDamage;
   public float areaRadius;
   /**
    * Hits (and splashes) aircraft only.
    */
   public boolean airOnly;
   /**
    * An anti-nuke may shoot it down.
    */
   public boolean interceptable;
   /**
    * Hits at once, with no flight (melee, beams).
    */
   public boolean instant;
   public boolean explodeOnHit;
   /**
    * Hits only what it is aimed at: no area damage, whatever areaRadius says.
    */
   public boolean directHit;
   /**
    * Follows its target as it moves (as every shot with a target unit or projectile does).
    */
   public boolean homing;
   /**
    * Fired at a spot on the ground (where the target was predicted to be), not at a unit.
    */
   public boolean targetGround;
   /**
    * Flies at targetX/targetY even when a target unit is set.
    */
   public boolean aimAtPoint;
   /**
    * Flies on through what it passes (the interceptor sets it; it ends at its target all the same).
    */
   public boolean passThrough;
   /**
    * Draw layer (10: over the units; projectiles are drawn after the units anyway).
    */
   public int layer;
   /**
    * Burst shown on impact; 0 = the default one.
    */
   public int impactEffect;
   /**
    * Lobbed: a point shot climbs to arcHeight (a quarter of its range when none is set).
    */
   public boolean arcing;
   /**
    * Drawn as a bolt from where it left the weapon.
    */
   public boolean lightning;
   /**
    * Drawn twice the size.
    */
   public boolean heavyShell;
   /**
    * Damage taken without the target's armour scale.
    */
   public boolean ignoresArmor;
   public float trailAlpha = 0.5F;
   public boolean hasTrail;
   public float trailLength = 12.0F;
   /**
    * Stroke width of the trail; 0 = the shot's size.
    */
   public float trailWidth;
   /**
    * Leaves smoke puffs behind.
    */
   public boolean hasSmoke;
   public boolean fadeOut;
   /**
    * Fades out over this many last ticks of its lifetime (0: no fade).
    */
   public float fadeTime;
   /**
    * Peak height of the lob of a shell fired at a point.
    */
   public float arcHeight;
   /**
    * Laser defence hits take it down to 0.
    */
   public float health = 1.0F;
   /**
    * Radius of the dot drawn when there is no image.
    */
   public float size = 2.0F;
   public int color = 0xFFFFE080;
   public GameImage image;
   public float scale = 1.0F;
   /**
    * Look the weapon asks for (0 shell, 3 flame, 5 bolt); draw() shows every shot by image,
    * trail and size.
    */
   public int drawMode;
   /**
    * Flight direction in degrees.
    */
   public float angle;
   public boolean dead;
   /**
    * Height and distance at the launch of a lobbed shell.
    */
   float startZ;
   float flightDistance = -1.0F;
   float smokeTimer;

   public static Projectile create(BaseUnit2 source, float x, float y) {
      return create(source, x, y, source == null ? 0.0F : source.posZ);
   }

   public static Projectile create(BaseUnit2 source, float x, float y, float z) {
      Projectile p = new Projectile();
      p.source = source;
      p.team = source == null ? null : source.team;
      p.posX = x;
      p.posY = y;
      p.posZ = z;
      p.originX = x;
      p.originY = y;
      p.targetX = x;
      p.targetY = y;
      activeProjectiles.add(p);
      return p;
   }

   /**
    * A hit at once on the target (melee), drawn with the image if one is given.
    */
   public static Projectile create(BaseUnit2 source, BaseUnit2 target, float damage, GameImage image) {
      Projectile p = create(source, target.posX, target.posY);
      p.target = target;
      p.damage = damage;
      p.image = image;
      p.instant = true;
      return p;
   }

   /**
    * Ends the shot with no impact.
    */
   public void destroy() {
      this.dead = true;
   }

   public static void updateAll(float delta) {
      int count = activeProjectiles.size();
      for (int i = 0; i < count; ++i) {
         activeProjectiles.get(i).update(delta);
      }
      for (int i = activeProjectiles.size() - 1; i >= 0; --i) {
         if (activeProjectiles.get(i).dead) {
            int last = activeProjectiles.size() - 1;
            activeProjectiles.set(i, activeProjectiles.get(last));
            activeProjectiles.remove(last);
         }
      }
   }

   public static void drawAll(float delta) {
      int count = activeProjectiles.size();
      for (int i = 0; i < count; ++i) {
         Projectile p = activeProjectiles.get(i);
         if (!p.dead) {
            p.draw(delta);
         }
      }
   }

   public void update(float delta) {
      if (this.dead) {
         return;
      }
      this.age += delta;
      float aimZ = 0.0F;
      float reach = 0.0F;
      if (this.targetProjectile != null) {
         if (this.targetProjectile.dead) {
            this.destroy();
            return;
         }
         this.targetX = this.targetProjectile.posX;
         this.targetY = this.targetProjectile.posY;
         aimZ = this.targetProjectile.posZ;
      } else if (this.target != null && !this.target.dead && !this.aimAtPoint) {
         this.targetX = this.target.posX;
         this.targetY = this.target.posY;
         aimZ = this.target.posZ;
         reach = this.target.radius;
      }
      if (this.instant) {
         this.posX = this.targetX;
         this.posY = this.targetY;
         this.posZ = aimZ;
         this.hit();
         return;
      }
      float dx = this.targetX - this.posX;
      float dy = this.targetY - this.posY;
      float distance = (float)Math.sqrt(dx * dx + dy * dy);
      if (this.speed < this.maxSpeed) {
         this.speed = Math.min(this.maxSpeed, this.speed + 0.1F * delta);
      }
      float step = this.speed * delta;
      if (distance <= step + reach) {
         this.posX = this.targetX;
         this.posY = this.targetY;
         this.posZ = aimZ;
         this.hit();
         return;
      }
      this.angle = MathUtil.angle(this.posX, this.posY, this.targetX, this.targetY);
      this.posX += dx / distance * step;
      this.posY += dy / distance * step;
      if ((this.arcHeight > 0.0F || this.arcing) && this.target == null && this.targetProjectile == null) {
         if (this.flightDistance < 0.0F) {
            this.flightDistance = distance;
            this.startZ = this.posZ;
         }
         float t = 1.0F - (distance - step) / this.flightDistance;
         float peak = this.arcHeight > 0.0F ? this.arcHeight : this.flightDistance / 4.0F;
         this.posZ = this.startZ * (1.0F - t) + 4.0F * peak * t * (1.0F - t);
      } else {
         this.posZ += (aimZ - this.posZ) * step / distance;
      }
      if (this.hasSmoke) {
         this.smokeTimer += delta;
         if (this.smokeTimer > 4.0F) {
            this.smokeTimer = 0.0F;
            Game.getInstance().effects.addSmoke(this.posX, this.posY, this.posZ, this.angle + 180.0F);
         }
      }
      if (this.age >= this.lifetime) {
         if (this.targetProjectile != null) {
            this.destroy();
         } else if (this.target != null) {
            // A shot at a unit (a beam, a bolt) reaches it when its flight time is over.
            this.posX = this.targetX;
            this.posY = this.targetY;
            this.hit();
         } else {
            this.impact();
         }
      }
   }

   /**
    * Arrival: the target takes the damage (a target projectile is shot down), then the impact.
    */
   void hit() {
      if (this.targetProjectile != null) {
         this.targetProjectile.destroy();
      } else if (this.target != null && !this.target.dead) {
         this.target.applyDamage(this.source, this.ignoresArmor ? this.damage : this.damage * this.target.getArmorScale(), this);
      }
      this.impact();
   }

   /**
    * Area damage to the enemy units around, the burst, and the end of the shot.
    */
   void impact() {
      this.dead = true;
      boolean inAir = this.airOnly || this.target != null && this.target.getMovementType() == MoveType.AIR;
      if (!this.directHit && this.areaRadius > 0.0F && this.areaDamage > 0.0F) {
         float radiusSq = this.areaRadius * this.areaRadius;
         BaseUnit2[] units = BaseUnit2.allUnits.toArray();
         for (int i = 0; i < units.length; ++i) {
            BaseUnit2 unit = units[i];
            if (unit.dead || unit.carrier != null || (unit.getMovementType() == MoveType.AIR) != inAir) {
               continue;
            }
            if (this.team != null && unit.team != null && !this.team.isEnemy(unit.team)) {
               continue;
            }
            if (MathUtil.distanceSq(this.posX, this.posY, unit.posX, unit.posY) < radiusSq) {
               unit.applyDamage(this.source, this.areaDamage, this);
            }
         }
      }
      Game game = Game.getInstance();
      if (this.explodeOnHit || this.areaRadius > 0.0F) {
         ExplosionSize blast = this.areaRadius < 20.0F ? ExplosionSize.verysmall : this.areaRadius < 40.0F ? ExplosionSize.small : this.areaRadius < 100.0F ? ExplosionSize.normal : ExplosionSize.large;
         game.effects.createExplosion(this.posX, this.posY, this.posZ, blast);
      } else {
         game.effects.addFlash(this.posX, this.posY, this.posZ, this.color);
      }
   }

   public void draw(float delta) {
      Game game = Game.getInstance();
      float x = this.posX - game.viewX;
      float y = this.posY - game.viewY - this.posZ;
      int alpha = this.color >>> 24;
      if (this.fadeOut) {
         alpha = (int)(alpha * (1.0F - this.age / this.lifetime));
      }
      if (this.fadeTime > 0.0F && this.lifetime - this.age < this.fadeTime) {
         alpha = (int)(alpha * Math.max(0.0F, this.lifetime - this.age) / this.fadeTime);
      }
      paint.setColor(this.color);
      paint.setAlpha(alpha);
      if (this.hasTrail) {
         float length = Math.min(this.trailLength, MathUtil.distance(this.originX, this.originY, this.posX, this.posY));
         paint.setStrokeWidth(this.trailWidth > 0.0F ? this.trailWidth : this.size);
         paint.setAlpha((int)(alpha * this.trailAlpha));
         game.graphics.drawLine(x, y, x - MathUtil.cos(this.angle) * length, y - MathUtil.sin(this.angle) * length, paint);
         paint.setAlpha(alpha);
      }
      if (this.lightning) {
         game.graphics.drawLine(this.originX - game.viewX, this.originY - game.viewY, x, y, paint);
      }
      if (this.image != null) {
         game.graphics.save();
         game.graphics.scaleAround(this.scale, this.scale, x, y);
         game.graphics.rotate(this.angle, x, y);
         game.graphics.drawImage(this.image, x, y, paint);
         game.graphics.restore();
      } else {
         game.graphics.drawCircle(x, y, this.heavyShell ? this.size * 2.0F : this.size, paint);
      }
   }
}
