package com.evvevia;

/** The effect of a skill as a sprite shows it; the collectable keeps one for its collecting. */
public class RoleSkillEffectData {
}
