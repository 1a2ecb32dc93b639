/*
 * Replaces the chat input's default extension plugins. For every conversation type it returns a
 * new list holding only an ImagePlugin, so the image plugin is the only one offered.
 */
package com.app.antmechanic.view.order;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义子类继承
 */
public class OrderExtensionModule extends DefaultExtensionModule {
	@Override
	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		ImagePlugin imagePlugin = new ImagePlugin();
		List<IPluginModule> list = new ArrayList<>();
		list.add(imagePlugin);
		return list;

	}
}
