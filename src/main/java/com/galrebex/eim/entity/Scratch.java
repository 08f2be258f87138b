/*
 * Uses reflection to print, one line each to standard output, every method's name and return type
 * and every field's name and type declared on ShulkerBullet.
 */
package com.galrebex.eim.entity;

public class Scratch {
    public static void main(String[] args) {
        // Declared members include private ones but not inherited ones, and reflection gives them
        // in no fixed order.
        for (java.lang.reflect.Method m : net.minecraft.world.entity.projectile.ShulkerBullet.class
                .getDeclaredMethods()) {
            System.out.println("Method: " + m.getName() + " " + m.getReturnType().getName());
        }
        for (java.lang.reflect.Field f : net.minecraft.world.entity.projectile.ShulkerBullet.class
                .getDeclaredFields()) {
            System.out.println("Field: " + f.getName() + " " + f.getType().getName());
        }
    }
}
