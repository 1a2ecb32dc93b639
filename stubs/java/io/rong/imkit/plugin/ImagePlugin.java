// Stand-in for the RongCloud IM kit's ImagePlugin (not served): the "send a picture" plugin.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
