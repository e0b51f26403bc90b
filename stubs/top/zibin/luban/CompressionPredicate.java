// Stand-in for Luban (top.zibin.luban), an image compression library no registry here serves: which paths to compress.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
