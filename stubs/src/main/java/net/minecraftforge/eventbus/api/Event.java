// Stand-in for Forge 47 (Minecraft 1.20.1)'s Event: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.eventbus.api;

public class Event
{
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCancelable() { return marked(getClass(), Cancelable.class); }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel)
    {
        if (!isCancelable())
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        canceled = cancel;
    }

    public Result getResult() { return result; }

    public void setResult(Result value) { result = value; }

    // @Cancelable marks a class and every subclass of it.
    private static boolean marked(Class<?> type, Class<? extends java.lang.annotation.Annotation> mark)
    {
        for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass())
            if (c.isAnnotationPresent(mark)) return true;
        return false;
    }
}
