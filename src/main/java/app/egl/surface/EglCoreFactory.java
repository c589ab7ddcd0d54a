package app.egl.surface;

public class EglCoreFactory {
}
