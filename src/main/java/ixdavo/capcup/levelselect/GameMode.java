/*
 * Picks which views ScoreBoard builds and how setScores shows the scores.
 */
package ixdavo.capcup.levelselect;

public enum GameMode {
	Match,
	Strick,
	Golf//高尔夫
}
