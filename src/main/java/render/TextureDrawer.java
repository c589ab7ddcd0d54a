package render;

public class TextureDrawer {
}
