/*
 * Runs a turn-based battle on a BattleMap. The constructor places player-controlled characters
 * near the left edge and enemies near the right edge, queues every participant by descending
 * speed, and derives the grid origin and tile size from the display. tickScreen drives the turns:
 * the first tick takes the queue head as the current participant. Once that participant is DONE
 * and nobody is animating, nextCharacter rotates it to the tail and checks for victory or defeat.
 * drawScreen paints the grid, participants, turn-order sidebar, ability buttons and right-click
 * info panels, and clicks reach the ability buttons and the current player's tileClicked.
 */
package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.StatusEffectHandler;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.Mouse;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.impl.AbilityButton;
import com.alronia.render.screen.elements.impl.Border;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;
import com.alronia.utility.RandomUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Stream;

public class ScreenBattle extends Screen {
	
	/**
	 * How many random candidate tiles each placement attempt draws before it picks the one
	 * farthest from participants already placed.
	 */
	public static final int CHARACTER_SPREAD_CONST = 10;
	
	private static final Texture HEALTH_GREEN = StaticTexture.fromResource("/assets/textures/icons/bars/green.png");
	private static final Texture HEALTH_RED = StaticTexture.fromResource("/assets/textures/icons/bars/red.png");
	
	private final BattleMap map;
	
	private final ScreenLevel previous;
	
	/**
	 * Turn order for every participant except current. Dead participants stay in it and are
	 * skipped by drawing, hovering and turn rotation.
	 */
	private final LinkedList<BattleParticipant> queuedCharacters = new LinkedList<>();
	
	/**
	 * Corners of the battle area in screen pixels, set once in the constructor. The grid, sidebar,
	 * ability buttons and info panels are all positioned from them.
	 */
	private final Point topLeft = new Point(), lowerRight = new Point();
	
	/**
	 * Entity in the previous level that started this battle. It is removed from that level on
	 * victory and may be null.
	 */
	private final EntityMoving trigger;
	
	private final int tileSize;
	
	private final StatusEffectHandler effectHandler = new StatusEffectHandler();
	private final List<AdditionalRenderCall> additionalRenderCalls = new ArrayList<>();
	
	private BattleParticipant current;
	
	/**
	 * Last ability whose info panel was shown, together with its info, so getAbilityInfo runs only
	 * when the right-clicked ability changes.
	 */
	private BattleAbility cachedSelectedAbility = null;
	private ItemInfo cachedAbilityInfo = null;
	
	/**
	 * Tile marked on the previous tick; tickScreen unmarks it once the mouse leaves it.
	 */
	private Tile lastHoveredTile;
	
	public ScreenBattle(BattleMap map, Enemy[] enemies, PlayerControlledCharacter[] characters , ScreenLevel previous, EntityMoving trigger) {
		Display display = Alronia.getDisplay();
		
		this.trigger = trigger;
		
		this.map = map;
		this.previous = previous;
		
		// The map is reloaded before placement reads its tiles and their collision.
		map.reload();
		
		// Both placement loops share this list, so no two participants, player or enemy, get the
		// same tile.
		List<Coords> occupiedPositions = new ArrayList<>();
		
		for(final PlayerControlledCharacter c : characters) {
			int minX = 0;
			int maxX = 3;
			int minY = 0;
			int maxY = map.getHeight()-1;
			c.setRotation(1);
			Coords chosen = null;
			// Each attempt draws CHARACTER_SPREAD_CONST random positions, drops occupied tiles and
			// those whose checkCollision(null) is false, and keeps the best that remains. The
			// attempt repeats until one candidate survives.
			do {
				List<Coords> list = new LinkedList<>();
				
				for(int go = 0; go < CHARACTER_SPREAD_CONST; go++) list.add(new Coords(RandomUtil.randomInRange(0, 3), RandomUtil.randomInRange(0, maxY)));
				
				list.removeIf(occupiedPositions::contains);
				list.removeIf(coords -> !map.getTile(coords.x(), coords.y()).checkCollision(null));
				
				// Each candidate is scored by its largest MathUtil.hyp distance to any occupied
				// position, and the highest score wins, which pushes participants apart. For the
				// very first participant every score stays -1, so Stream.max picks among tied
				// random candidates.
				Optional<Coords> potentialPosition = list.stream().max((coords1, coords2) -> {
					double distance1 = -1, distance2 = -1;
					for(final Coords occupied : occupiedPositions) {
						double dist = MathUtil.hyp(coords1.x() - occupied.x(), coords1.y() - occupied.y());
						if(dist > distance1) distance1 = dist;
						dist = MathUtil.hyp(coords2.x() - occupied.x(), coords2.y() - occupied.y());
						if(dist > distance2) distance2 = dist;
					}
					return Double.compare(distance1, distance2);
				});
				
				if(potentialPosition.isPresent()) chosen = potentialPosition.get();
			}while(chosen == null);
			c.setPosition(chosen.x(), chosen.y());
			occupiedPositions.add(chosen);
		}
		
		// Enemies are placed the same way but between columns getWidth()-4 and getWidth()-1,
		// facing rotation 3. They also avoid the players' positions already in occupiedPositions.
		for(final Enemy c : enemies) {
			int minX = map.getWidth()-4;
			int maxX = map.getWidth()-1;
			int minY = 0;
			int maxY = map.getHeight()-1;
			c.setRotation(3);
			Coords chosen = null;
			do {
				List<Coords> list = new LinkedList<>();
				
				for(int go = 0; go < CHARACTER_SPREAD_CONST; go++) list.add(new Coords(RandomUtil.randomInRange(minX, maxX), RandomUtil.randomInRange(0, maxY)));
				
				list.removeIf(occupiedPositions::contains);
				list.removeIf(coords -> !map.getTile(coords.x(), coords.y()).checkCollision(null));
				
				Optional<Coords> potentialPosition = list.stream().max((coords1, coords2) -> {
					double distance1 = -1, distance2 = -1;
					for(final Coords occupied : occupiedPositions) {
						double dist = MathUtil.hyp(coords1.x() - occupied.x(), coords1.y() - occupied.y());
						if(dist > distance1) distance1 = dist;
						dist = MathUtil.hyp(coords2.x() - occupied.x(), coords2.y() - occupied.y());
						if(dist > distance2) distance2 = dist;
					}
					return Double.compare(distance1, distance2);
				});
				
				if(potentialPosition.isPresent()) chosen = potentialPosition.get();
			}while(chosen == null);
			c.setPosition(chosen.x(), chosen.y());
			occupiedPositions.add(chosen);
		}
		
		List<BattleParticipant> temp = new ArrayList<>();
		temp.addAll(Arrays.asList(enemies));
		temp.addAll(Arrays.asList(characters));
		
		// An ascending sort followed by a reverse gives descending speed. The sort is stable and
		// enemies are added first, so after reversing a player ranks ahead of an enemy on ties.
		// For example, enemy 5, player 8, player 5 sort to enemy 5, player 5, player 8 and reverse
		// to player 8, player 5, enemy 5.
		temp.sort(Comparator.comparingInt(p -> p.getStats().getValue(Attribute.SPEED)));
		Collections.reverse(temp);
		
		queuedCharacters.addAll(temp);
		
		// The grid starts a sixth of the way across the screen and spans four sixths of its width.
		// On a 1920x1080 display topLeft is (320, 75), lowerRight is (1600, 875), and a 16-wide
		// map gets 1280/16 = 80 pixel tiles.
		topLeft.x = display.getScreenWidth()/6;
		topLeft.y = display.getScreenHeight()/6-105;
		lowerRight.x = topLeft.x+(display.getScreenWidth()/6*4);
		lowerRight.y = topLeft.y+(display.getScreenHeight()/6*4)+80;
		tileSize = (display.getScreenWidth()/6*4)/map.getWidth();
	}
	
	/**
	 * Ends the current turn. If one side has no living members it calls handleGameOver and stops;
	 * otherwise it moves current to the queue tail and takes the head. A dead head is skipped by
	 * recursing. A living head starts its turn, gets effectHandler.update run for it and, if
	 * player-controlled, gets fresh ability buttons.
	 */
	private void nextCharacter() {
		int status = checkGameOver();
		
		handleGameOver(status);
		if(status != 0) return;
		
		queuedCharacters.add(current);
		current = queuedCharacters.remove();
		
		if(current.getState() == CharacterState.DEAD) {
			status = checkGameOver();
			
			if(status == 0) nextCharacter();
			else handleGameOver(status);
		}
		else {
			current.startTurn(map);
			
			effectHandler.update(map, current);
			
			if(current instanceof PlayerControlledCharacter pcc) loadAbilities(pcc);
		}
	}
	
	/**
	 * Set by the first tickScreen once the opening participant has been taken from the queue;
	 * current is null until then.
	 */
	private boolean firstTurnStarted = false;
	
	/**
	 * Buttons for the current player's abilities. loadAbilities rebuilds them on each player turn,
	 * and they are left unchanged during enemy turns.
	 */
	private AbilityButton[] abilityButtons = new AbilityButton[0];
	
	/**
	 * Stacks one button per ability to the right of the grid, 40 pixels tall on a 52 pixel pitch
	 * from the grid's top edge. Each button stretches to 10 pixels short of the screen's right
	 * edge.
	 */
	private void loadAbilities(final PlayerControlledCharacter pcc) {
		Display display = Alronia.getDisplay();
		
		List<BattleAbility> abilities = pcc.getAbilities();
		
		abilityButtons = new AbilityButton[abilities.size()];
		
		for(int i = 0; i < abilities.size(); i++) {
			abilityButtons[i] = new AbilityButton(lowerRight.x + 10, topLeft.y + i*52, display.getScreenWidth() - lowerRight.x - 20, 40, abilities.get(i), pcc);
		}
	}
	
	/**
	 * streamCharacters already drops dead participants, so each allMatch holds only when no living
	 * member of that side is left, because allMatch on an empty stream is true. Defeat is checked
	 * first, so a turn in which both sides fall counts as a loss.
	 */
	private int /*-1 Lost, 0 In Game, 1 Won*/ checkGameOver() {
		if(streamCharacters(true).filter(c -> c instanceof PlayerControlledCharacter).allMatch(c -> c.getState() == CharacterState.DEAD)) {
			return -1;
		}
		else if(streamCharacters(true).filter(c -> c instanceof Enemy).allMatch(c -> c.getState() == CharacterState.DEAD)) {
			// On victory the achievement is triggered half a second later on a Timer thread, and
			// the Timer cancels itself after running.
			Timer task = new Timer();
			task.schedule(new TimerTask() {
				@Override
				public void run() {
					Alronia.getAchievementManager().triggerAchievement("first.victory");
					task.cancel();
				}
			}, 500L);
			return 1;
		}
		return 0;
	}
	
	/**
	 * Status -1 shows the game over screen and 1 returns to the level screen. Status 0 does
	 * nothing, so callers may pass any result of checkGameOver.
	 */
	private void handleGameOver(final int status) {
		if(status == -1) {
			Alronia.showScreen(new ScreenGameOver());
		}
		else if(status == 1) {
			// On victory the level is reloaded, the triggering entity is removed, and
			// removePostBattle is called on every unlocked character's stats before the previous
			// screen is shown.
			previous.getLevel().reload();
			if(trigger != null) previous.getLevel().removeEntity(trigger);
			for(final com.alronia.game.player.Character c : com.alronia.game.player.Character.fetchUnlocked()) {
				c.getStats().removePostBattle();
			}
			Alronia.showScreen(previous);
		}
	}
	
	@Override
	public void drawScreen(Graphics2D g) {
		// Nothing is drawn while the map is unloaded, which is the state onScreenClosed leaves it
		// in.
		if(!map.isLoaded()) return;
		
		Display display = Alronia.getDisplay();
		
		drawTexture(g, ScreenStart.BACKGROUND, 0, 0, display.getScreenWidth(), display.getScreenHeight());
		
		Tile[][] tiles = map.getTiles();
		
		// First pass per tile: the tile texture, then any tile entity that renders below
		// characters, then the player's marker on marked tiles other than the current
		// participant's own. The marker texture depends on what is hovered.
		for(int i = 0; i < tiles.length; i++) {
			for(int j = 0; j < tiles[i].length; j++) {
				drawTexture(g, map.getTile(i, j).getTexture(), topLeft.x + tileSize*i, topLeft.y + tileSize*j, tileSize, tileSize);
				if(map.getTile(i, j).hasTileEntity()) {
					TileEntity te = map.getTile(i, j).getTileEntity();
					if(te.renderBelowCharacter()) drawTexture(g, te.getTexture(), topLeft.x + tileSize*i, topLeft.y + tileSize*j, tileSize, tileSize);
				}
				if(map.getTile(i, j).isMarked()) {
					boolean passRender = true;
					if(map.getTile(i, j).hasTileEntity()) {
						TileEntity te = map.getTile(i, j).getTileEntity();
						if(te.renderBelowCharacter()) passRender = false;
					}
					if((current.getX() != i || current.getY() != j) && passRender) if(current instanceof PlayerControlledCharacter player) drawTexture(g, player.getMarkerTexture(getHoveredX(), getHoveredY(), getHoveredEntity(), getHoveredTile()), topLeft.x + tileSize*i, 
						topLeft.y + tileSize*j, tileSize, tileSize);
				}
			}
		}
		
		// Living queued participants are drawn first and current last, so current appears on top.
		// Each sprite is a square getTileWidth tiles wide, shifted by its render offset.
		queuedCharacters.stream().filter(c -> c.getState() != CharacterState.DEAD).forEach(c -> drawTexture(g, c.getTexture(), topLeft.x + c.getX()*tileSize + c.getRenderOffsetX(),
				topLeft.y + c.getY()*tileSize + c.getRenderOffsetY(), (int)(c.getTileWidth()*tileSize), (int)(c.getTileWidth()*tileSize)));
		if(current != null) drawTexture(g, current.getTexture(), topLeft.x + current.getX()*tileSize + current.getRenderOffsetX(),
				topLeft.y + current.getY()*tileSize + current.getRenderOffsetY(), (int)(current.getTileWidth()*tileSize), (int)(current.getTileWidth()*tileSize));
		
		// Second pass draws tile entities that render above characters over the sprites, then
		// repeats the marker on top of them so those marked tiles stay visible.
		for(int i = 0; i < tiles.length; i++) {
			for(int j = 0; j < tiles[i].length; j++) {
				if(map.getTile(i, j).hasTileEntity()) {
					TileEntity te = map.getTile(i, j).getTileEntity();
					if(!te.renderBelowCharacter()) {
						drawTexture(g, te.getTexture(), topLeft.x + tileSize*i, topLeft.y + tileSize*j, tileSize, tileSize);
						if(map.getTile(i, j).isMarked() && (current.getX() != i || current.getY() != j)) 
								if(current instanceof PlayerControlledCharacter player) drawTexture(g, player.getMarkerTexture(getHoveredX(), getHoveredY(), getHoveredEntity(), getHoveredTile()), topLeft.x + tileSize*i, topLeft.y + tileSize*j, tileSize, tileSize);
					}
				}
			}
		}
		
		// Slot 0 of the sidebar shows the current participant's name, portrait and health bar. The
		// bar fills the slot's width in proportion to HEALTH over MAX_HEALTH, red for enemies and
		// green otherwise.
		if(current != null) {
			BattleParticipant character = current;
			int width = topLeft.x - 20;
			int height = 40;
			int imageSize = 30;
			g.setStroke(new BasicStroke(3.0f));
			
			g.setColor(Color.BLACK);
			g.fillRect(11, topLeft.y + 1, width-1, height-1);
			
			float healthRatio = character.getStats().getValue(Attribute.HEALTH)*1.0F/character.getStats().getValue(Attribute.MAX_HEALTH);
			
			Texture healthBar = character instanceof Enemy ? HEALTH_RED : HEALTH_GREEN;
			
			drawTexture(g, healthBar, 11, topLeft.y + 1, (int)(width*healthRatio) - 1, height-1);
			
			drawTexture(g, character.getProfilePic(), 20, topLeft.y+5, height + 4, height - 10);
			
			drawString(g, character.getName(), 10 + ((width+10) - (20+imageSize))/2, topLeft.y + 12);
			
			Bounds2D bounds = new Bounds2D(10, topLeft.y, width, height);
			new Border(bounds, 10, 4).draw(g, this);
		}
		
		// Queued participants follow in turn order, 52 pixels apart, and deadCount closes the gaps
		// left by dead ones. For a queue of A, dead B, C, A goes in slot 1 and C in slot 2 + 1 - 1
		// = 2.
		int deadCount = 0;
		
		for(int index = 0; index < queuedCharacters.size(); index++) {
			BattleParticipant character = queuedCharacters.get(index);
			if(character.getState() == CharacterState.DEAD) {
				deadCount++;
				continue;
			}
			
			int offsetMultiplier = index+1-deadCount;
			
			int width = topLeft.x - 20;
			int height = 40;
			int imageSize = 30;
			g.setStroke(new BasicStroke(3.0f));
			
			g.setColor(Color.BLACK);
			g.fillRect(11, topLeft.y + (12+height)*offsetMultiplier + 1, width-1, height-1);
			
			float healthRatio = character.getStats().getValue(Attribute.HEALTH)*1.0F/character.getStats().getValue(Attribute.MAX_HEALTH);
			
			Texture healthBar = character instanceof Enemy ? HEALTH_RED : HEALTH_GREEN;
			
			drawTexture(g, healthBar, 11, topLeft.y + (12+height)*offsetMultiplier + 1, (int)(width*healthRatio - 1), height-1);
			
			drawTexture(g, character.getProfilePic(), 20, topLeft.y+5+height*(offsetMultiplier)+12*offsetMultiplier, height + 4, height - 10);
			
			drawString(g, character.getName(), 10 + ((width+10) - (20+imageSize))/2, topLeft.y + height*(offsetMultiplier) + 12+12*offsetMultiplier);
			
			Bounds2D bounds = new Bounds2D(11, topLeft.y + (12+height)*offsetMultiplier + 1, width-1, height-1);
			new Border(bounds, 10, 4).draw(g, this);
		}
		
		Bounds2D windowBounds = new Bounds2D(topLeft.x, topLeft.y, map.getWidth()*tileSize, map.getHeight()*tileSize);
		new Border(windowBounds).draw(g, this);
		
		// Ability buttons are drawn only on player turns, since abilityButtons keeps the last
		// player's buttons during enemy turns.
		if(current instanceof PlayerControlledCharacter) for(final AbilityButton b : abilityButtons) b.draw(g, this);
		
		// A stats panel appears only while the right button is held over a living participant.
		// Otherwise the info for a right-clicked ability may appear in the same place.
		BattleParticipant selected = getHoveredEntity();
		if(selected != null) if(Mouse.getButtonState(Mouse.RIGHT_BUTTON)) selected = selected;
		else selected = null;
		if(selected != null) {
			EntityStats stats = selected.getStats();
			
			// The panel sits under the grid, as wide as it and 128 pixels tall, and is pushed down
			// by any space left below it. At 1080 pixels high with lowerRight.y at 875, its bottom
			// is at 1003, so it moves 77 down to end at the screen edge. A panel that would
			// overflow the screen is not moved.
			Bounds2D statsArea = new Bounds2D(topLeft.x, lowerRight.y, lowerRight.x - topLeft.x, 128);
			
			int deltaY = display.getScreenHeight() - statsArea.getY2();
			
			if(deltaY > 0) statsArea.move(0, deltaY);
			
			drawTexture(g, ScreenInventory.SLOT_TEXTURE, statsArea.getX1(), 
					statsArea.getY1(), statsArea.getWidth(), statsArea.getHeight());
			
			new Border(statsArea).draw(g, this);
			
			int count = 0;
			
			drawString(g, selected.getName(), statsArea.getMiddleX() - (getStringWidth(selected.getName())/2), 
					statsArea.getY1() + (getFontHeight()/2));
			
			// Every attribute except HEALTH and MAX_HEALTH gets a 48 pixel icon and its value,
			// four per row. The first four go in the upper row and the rest in the lower one, each
			// column starting a twelfth of the panel width in.
			for(Attribute attribute : Attribute.values()) {
				
				if(attribute != Attribute.MAX_HEALTH && attribute != Attribute.HEALTH) {
					int xLevel = count % 4;
					
					int x = statsArea.getX1() + (xLevel*statsArea.getWidth()/4) + (statsArea.getWidth()/12);
					int y = count < 4 ? statsArea.getY1()+20 : statsArea.getY1() + (statsArea.getHeight()/2)+15; 

					drawTexture(g, attribute.getIcon(), x, y, 48, 48);

					// The size factor is raised for the value and then reset to 1, so later text
					// keeps the normal size.
					fontRenderer.setSizeFactor(1.3f);
					
					drawString(g, Integer.toString(stats.getValue(attribute)), x+53, y + getFontHeight()/2 + getFontHeight()/3);
					
					fontRenderer.setSizeFactor(1);
					
					count++;
				}
			}
		}
		else if(current instanceof PlayerControlledCharacter) {			
			BattleAbility selectedAbility = null;
			// The first ability button hovered while the right button is held selects the ability
			// whose info is shown.
			for(final AbilityButton button : abilityButtons) if(button.isHovered() && Mouse.getButtonState(Mouse.RIGHT_BUTTON)) {
				selectedAbility = button.getAbility();
				break;
			}
			if(selectedAbility != null) {
				Bounds2D infoArea = new Bounds2D(topLeft.x, lowerRight.y, lowerRight.x - topLeft.x, 128);
				
				int deltaY = display.getScreenHeight() - infoArea.getY2();
				
				if(deltaY > 0) infoArea.move(0, deltaY);
				
				if(!selectedAbility.equals(cachedSelectedAbility)) {
					cachedSelectedAbility = selectedAbility;
					cachedAbilityInfo = selectedAbility.getAbilityInfo();
				}
				
				if(cachedAbilityInfo != null) {
					drawTexture(g, ScreenInventory.SLOT_TEXTURE, infoArea.getX1(), 
							infoArea.getY1(), infoArea.getWidth(), infoArea.getHeight());
						
					new Border(infoArea).draw(g, this);
					
					fontRenderer.setSizeFactor(1.3f);
					drawString(g, cachedAbilityInfo.name(), infoArea.getMiddleX() - (getStringWidth(cachedAbilityInfo.name())/2), 
							infoArea.getY1() + (getFontHeight()/3));
					fontRenderer.setSizeFactor(1);
					
					// Info lines are centred one under another, each placed the font height plus 5
					// pixels below the last, starting under the enlarged name.
					int yLevel = infoArea.getY1() + getFontHeight() + 20;
					for(final String line : cachedAbilityInfo.lines()) {
						drawString(g, line, infoArea.getMiddleX() - (getStringWidth(line)/2), yLevel);
						yLevel += 5 + getFontHeight();
					}
				}
			}
		}
		
		// Effect particles and registered render calls are drawn last, over everything else.
		effectHandler.renderParticles(this, g);
		
		additionalRenderCalls.forEach(c -> c.render(this, g));
		// Removals requested through unregisterRenderCall are applied only after the forEach. This
		// lets a call unregister itself while rendering without the list changing mid-iteration.
		additionalRenderCalls.removeAll(unregisterNextTick);
		unregisterNextTick.clear();
	}

	@Override
	public void onScreenClosed(Screen newScreen) {
		// Unloading makes drawScreen and tickScreen return at once until onScreenInit reloads the
		// map.
		map.unload();
	}

	@Override
	public void tickScreen() {
		if(!map.isLoaded()) return;
		
		// The first tick starts the battle with the fastest participant. From here on, current is
		// no longer in queuedCharacters.
		if(!firstTurnStarted) {
			current = queuedCharacters.poll();
			if(current instanceof PlayerControlledCharacter pcc) loadAbilities(pcc);
			current.startTurn(map);
			
			effectHandler.update(map, current);
			
			firstTurnStarted = true;
		}
		
		// If current died during its own turn, the battle ends or the turn passes at once.
		if(current.getState() == CharacterState.DEAD) {
			int status = checkGameOver();
			
			if(status == 0) nextCharacter();
			else handleGameOver(status);
			return;
		}
		
		// The turn passes only when current is DONE and no queued participant is still in
		// ANIMATION, so animations finish before the next turn starts.
		if(current.getState() == CharacterState.DONE && streamCharacters(false).allMatch(c -> c.getState() != CharacterState.ANIMATION)) nextCharacter();
		
		if(map.isLoaded()) {
			// The hovered tile is marked each tick, and the previously marked tile is unmarked
			// once the mouse moves off it. Tile.EMPTY is never marked.
			Tile tile = getHoveredTile();
			if(!tile.equals(Tile.EMPTY)) tile.setMarked(true);
			
			if(lastHoveredTile != null) {
				if(!lastHoveredTile.equals(tile)) lastHoveredTile.setMarked(false);
			}
			
			lastHoveredTile = tile;
		}
	}
	
	/**
	 * floorDiv keeps positions left of the grid negative. With 80 pixel tiles, 5 pixels left of
	 * topLeft gives -1, where plain division would give column 0.
	 */
	private int getHoveredX() {
		return Math.floorDiv(Mouse.getMouseX()-topLeft.x, tileSize);
	}
	
	private int getHoveredY() {
		return Math.floorDiv(Mouse.getMouseY()-topLeft.y, tileSize);
	}
	
	public int getTileSize() {
		return tileSize;
	}
	
	private Tile getHoveredTile() {
		return map.getTile(getHoveredX(), getHoveredY());
	}
	
	/**
	 * Looks for a living queued participant on the hovered tile and falls back to current, which
	 * is not in the queue during its turn. Returns null when neither is there.
	 */
	private BattleParticipant getHoveredEntity() {
		final int hoveredX = getHoveredX(), hoveredY = getHoveredY();
		
		return queuedCharacters.stream().filter(e -> !e.getStats().isDead()).filter(e -> e.getX() == hoveredX && e.getY() == hoveredY).findAny().orElseGet(() -> {
			if(current != null) if(current.getX() == hoveredX && current.getY() == hoveredY) return current;
			return null;
		});
	}
	
	public Coords getTopLeft() {
		return new Coords(topLeft.x, topLeft.y);
	}
	
	/**
	 * With includeCurrent, the queue is copied so current can be added without altering the turn
	 * order. Dead participants are filtered out either way.
	 */
	public Stream<BattleParticipant> streamCharacters(boolean includeCurrent) {
		if(includeCurrent) {
			List<BattleParticipant> list = new ArrayList<>(queuedCharacters);
			list.add(current);
			return list.stream().filter(c -> c.getState() != CharacterState.DEAD);
		}
		return queuedCharacters.stream().filter(c -> c.getState() != CharacterState.DEAD);
	}

	/**
	 * Clicks count only on a player turn while the player is AWAITING input. Every ability button
	 * sees the click, and a left click also passes the hovered tile, coordinates and participant
	 * to the player's tileClicked.
	 */
	@Override
	public void mouseClicked(int button) {
		if(current instanceof PlayerControlledCharacter player) {
			if(player.getState() != CharacterState.AWAITING) return;
			for(final AbilityButton b : abilityButtons) b.mouseClicked(button);
			
			if(button == MouseEvent.BUTTON1) player.tileClicked(getHoveredTile(), getHoveredX(), getHoveredY(), getHoveredEntity(), map);
		}
	}
	
	public BattleMap getMap() {
		return map;
	}
	
	@Override
	public void onScreenInit(Screen previousScreen) {
		map.reload();
	}

	@Override
	public void keyTyped(int key) {
		
	}
	
	private int ggCounter = 0;
	private int ggTimeoutCounter = 0;
	
	/**
	 * Returns null on enemy turns and before the first tick.
	 */
	public PlayerControlledCharacter getCurrentCharacter() {
		if(current instanceof PlayerControlledCharacter p) return p;
		return null;
	}
	
	public void registerRenderCall(AdditionalRenderCall call) {
		additionalRenderCalls.add(call);
	}
	
	/**
	 * Render calls to remove at the end of the current drawScreen pass.
	 */
	private final List<AdditionalRenderCall> unregisterNextTick = new ArrayList<>();
	
	public void unregisterRenderCall(AdditionalRenderCall call) {
		unregisterNextTick.add(call);
	}
	
	private BattleData createBattleData() {
		return new BattleData(this, map, streamCharacters(true), effectHandler);
	}
	
	/**
	 * BattleData carries a Stream, which can be consumed only once.
	 */
	public record BattleData(ScreenBattle screen, BattleMap map, Stream<BattleParticipant> characters, StatusEffectHandler effectHandler) {};
	
	public StatusEffectHandler getEffectHandler() {
		return effectHandler;
	}
	
	/**
	 * Extra drawing hooked into drawScreen, run each frame after the effect particles until it is
	 * unregistered.
	 */
	public interface AdditionalRenderCall {
		public void render(ScreenBattle screen, Graphics2D g);
	}
	
}
