package feature.search.recorder;

/*package*/ class AccessToken {

}
