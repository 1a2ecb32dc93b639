/*
 * Membership card page with all behavior inherited from BaseLevelCardFragment unchanged.
 */
package com.app.antmechanic.fragment.own.level;

public class LevelCard2Fragment extends BaseLevelCardFragment {

}
