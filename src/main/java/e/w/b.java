package e.w;

public class b {
}
