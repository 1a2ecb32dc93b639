// Stand-in for the RongCloud IM kit's IPluginModule (not served): a plugin of the chat input.
package io.rong.imkit.plugin;

public interface IPluginModule {
}
