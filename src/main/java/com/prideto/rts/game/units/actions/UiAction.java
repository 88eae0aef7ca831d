/*
 * Base for command-card actions: it holds a string id, and subclasses supply name, cost, unit
 * type, command and category. From these the base builds labels and tooltips, checks whether the
 * builder's team can afford getCost(), and orders actions by a sort key.
 */
package com.prideto.rts.game.units.actions;

import com.prideto.rts.game.units.BaseUnit2;
import com.prideto.rts.game.units.UnitType;

public abstract class UiAction implements Comparable {
	/**
	 * Both null and "-1" count as no id.
	 */
	public static boolean isUnset(String id) {
		return id == null || id.equals("-1");
	}

	public static boolean isSet(String id) {
		return !isUnset(id);
	}

	// 操作 id,例如 "c_2" 或 "u_" + 单位类型 id
	public String id;

	public UiAction(int id) {
		this.id = String.valueOf(id);
	}

	public UiAction(String string) {
		this.id = string;
	}

	public abstract int getCount(BaseUnit2 ignore);

	public abstract String getDescription();

	public boolean isAvailable(BaseUnit2 builder, boolean requireInQueue) {
		// requireInQueue chooses canAffordQueued over canAfford; both check getCost().
		return (requireInQueue) ? builder.team.canAffordQueued(getCost()) : builder.team.canAfford(getCost());
	}

	public abstract String getName();

	public boolean canBuild(BaseUnit2 ignore) {
		return true;
	}

	public abstract int getCost();

	public final String getLabel(BaseUnit2 building) {
		String v = getName();
		int count = getCount(building);
		// Both -1 (no count) and 0 show the bare name; e.g. a count of 3 gives "Name (3)".
		if (count == -1 || count == 0) {
			return v;
		} else {
			v += " (" + count + ")";
			return v;
		}
	}

	public final boolean matchesId(String actionType) {
		// Null and "-1" never match, even when id itself is "-1".
		if (actionType == null || actionType.equals("-1")) {
			return false;
		}
		return id.equals(actionType);
	}

	@Override
	public int compareTo(Object o) {
		UiAction other = (UiAction) o;
		if (other == null) {
			return 0;
		}
		return getSortKey() - other.getSortKey();
	}

	/**
	 * PriorityAction gets -100 and sorts first, actions with a unit type use its sort order, and
	 * all others use 1.
	 */
	private int getSortKey() {
		if (this instanceof PriorityAction) {
			return -100;
		}

		UnitType unitType = getUnitType();
		if (unitType != null) {
			return unitType.getSortOrder();
		}

		return 1;
	}

	public abstract UnitType getUnitType();

	public void onActivate(BaseUnit2 builder) {
	}

	public abstract ActionCommand getCommand();

	public abstract ActionType getCategory();

	public boolean isMultiQueue() {
		return false;
	}

	public abstract boolean isInstant();

	public String getTooltip() {
		return getName() + " ($" + getCost() + ")\n" + getDescription();
	}

	public final String getId() {
		return id;
	}

	public boolean isPopup() {
		return false;
	}

	public int getMaxQueue() {
		return 1;
	}

	/**
	 * The unit variant to build or show.
	 */
	public int getVariant() {
		return 1;
	}

	/**
	 * The action itself when it is a targeted attack (aimed at the ground), else null.
	 */
	public UiAction getSpecialAttack() {
		return getCommand() == ActionCommand.targetGround ? this : null;
	}
}
