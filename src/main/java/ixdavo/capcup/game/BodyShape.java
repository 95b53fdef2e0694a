/*
 * Chooses which kind of body GameScene.initPhysics builds for each Cap.
 */
package ixdavo.capcup.game;

public enum BodyShape
{
	Rectangle,
	Circle
}
