/*
 * Holds an avatar element's type setting; the schema annotation makes it an enum cycle over
 * AvatarType that resets animation when it changes.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.avatar;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

public class TraitAvatar implements Trait {

	@TraitSchemaMeta.Field(key = "avatartype", type = TraitSchemaMeta.FieldType.ENUM_CYCLE, langPrefix = "avatartype", resetsAnim = true)
	public AvatarType type;

	public TraitAvatar(){}
	public TraitAvatar(AvatarType type){
		this.type = type;
	}
}
