package ir.lanvarix;

//do not proguard this file
public interface NoProguard {

}
