package wa.was.wechat.utils;

import org.bukkit.entity.Player;

/**
 * Counts a player's experience in points, from their level and their progress within it.
 */
public class ExperienceManager {
	
	private Player player;
	
	public ExperienceManager(Player player) {
		this.player = player;
	}
	
	/**
	 * Points needed to go from the level to the next one, by the game's experience table.
	 */
	private static int pointsToNextLevel(int level) {
		if (level <= 15) {
			return 2 * level + 7;
		} else if (level <= 30) {
			return 5 * level - 38;
		}
		return 9 * level - 158;
	}
	
	private int getTotalExperience() {
		int total = Math.round(player.getExp() * pointsToNextLevel(player.getLevel()));
		for (int level = 0; level < player.getLevel(); level++) {
			total += pointsToNextLevel(level);
		}
		return total;
	}
	
	public boolean hasExperience(int amount) {
		return getTotalExperience() >= amount;
	}
	
	/**
	 * Takes the points off and sets the level and progress that remain. Returns false, and takes
	 * nothing, when the player has too few.
	 */
	public boolean spendExperience(int amount) {
		if (!hasExperience(amount)) {
			return false;
		}
		int points = getTotalExperience() - amount;
		int level = 0;
		while (points >= pointsToNextLevel(level)) {
			points -= pointsToNextLevel(level);
			level++;
		}
		player.setLevel(level);
		player.setExp((float) points / pointsToNextLevel(level));
		return true;
	}
}
