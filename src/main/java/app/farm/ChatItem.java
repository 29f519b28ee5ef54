package app.farm;

/**
 * One entry of the item list GameHelper.sendItemList sends: the list's type, the item's id and,
 * for types 84 and 85, its quantity.
 */
public final class ChatItem {
	public byte type;
	public long id;
	public int quantity;
}
